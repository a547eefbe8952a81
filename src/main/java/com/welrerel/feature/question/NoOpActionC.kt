/*
 * An Action whose run does nothing, for completions whose result is ignored.
 */
package com.welrerel.feature.question

import io.reactivex.functions.Action

internal object NoOpActionC : Action {
    override fun run() {
        // do nothing
    }
}
