/*
 * Empty completion callback for the voteAnswer request.
 */
package com.welrerel.feature.answer

import io.reactivex.functions.Action

object LikeAnswerDoneAction : Action {
    override fun run() {
    }
}
