/*
 * An Action whose run does nothing, used when only errors need handling.
 */
package com.welrerel.feature.question

import io.reactivex.functions.Action

internal object NoOpActionD : Action {
    override fun run() {
        // do nothing
    }
}
