/*
 * No-op completion callback for the like request sent by likeComment.
 */
package com.welrerel.feature.offline.content

import io.reactivex.functions.Action

internal object LikeCommentAction : Action {
    override fun run() {
    }
}
