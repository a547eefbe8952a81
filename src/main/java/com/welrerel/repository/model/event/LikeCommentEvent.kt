/*
 * Carries a comment id and a boolean like flag for that comment.
 */
package com.welrerel.repository.model.event

class LikeCommentEvent(
    val commentId: String,
    val like: Boolean
)
