/*
 * Empty completion callback for the sendComment request in submitAnswer.
 */
package com.welrerel.feature.answer

import io.reactivex.functions.Action

object SendReplyDoneAction : Action {
    override fun run() {
    }
}
