/*
 * No-op completion callback for the postComment call in replyTo.
 */
package com.welrerel.feature.replycomment

import io.reactivex.functions.Action

object ReportCommentDoneAction : Action {
    override fun run() {
    }
}
