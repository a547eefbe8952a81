/*
 * Empty Action for subscribing to a completion whose result is ignored.
 */
package com.welrerel.feature.channel.tabcontent

import io.reactivex.functions.Action

internal object NoOpAction : Action {
    override fun run() {}
}
