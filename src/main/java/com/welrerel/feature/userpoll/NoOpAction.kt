/*
 * An RxJava Action whose run does nothing, discarding completion signals.
 */
package com.welrerel.feature.userpoll

import io.reactivex.functions.Action

object NoOpAction : Action {
    override fun run() = Unit
}
