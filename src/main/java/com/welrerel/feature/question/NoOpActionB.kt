/*
 * An Action whose run does nothing, given as an empty completion callback.
 */
package com.welrerel.feature.question

import io.reactivex.functions.Action

internal object NoOpActionB : Action {
    override fun run() {
        // do nothing
    }
}
