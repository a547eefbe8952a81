/*
 * Action whose run does nothing; serves as an empty completion callback.
 */
package com.welrerel.app

import io.reactivex.functions.Action

object NoOpActionD : Action {
    override fun run() {
    }

}
