/*
 * An Action whose run does nothing, passed where a completion callback is required.
 */
package com.welrerel.feature.question

import io.reactivex.functions.Action

internal object NoOpActionA : Action {
    override fun run() {
        // do nothing
    }
}
