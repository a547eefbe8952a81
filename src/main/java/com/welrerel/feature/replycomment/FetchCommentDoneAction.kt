/*
 * No-op completion callback for the saveLayoutConfig call in sendReply.
 */
package com.welrerel.feature.replycomment

import io.reactivex.functions.Action

object FetchCommentDoneAction : Action {
    override fun run() {
    }
}
