/*
 * Empty completion callback for setSettingEnabled in setAnswerFlag.
 */
package com.welrerel.feature.answer

import io.reactivex.functions.Action

object LikeCommentDoneAction : Action {
    override fun run() {
    }
}
