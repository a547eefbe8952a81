/*
 * No-op completion callback for the likeComment call in setLiked.
 */
package com.welrerel.feature.replycomment

import io.reactivex.functions.Action

object LikeCommentDoneAction : Action {
    override fun run() {
    }
}
