/*
 * Wraps a Comment with message and group ids and tag details; equality and hash use only
 * messageId, so two notifications holding the same comment differ unless their messageIds match.
 */
package com.welrerel.repository.model

class CommentNotification(val messageId: String,
                          val groupId: String,
                          val comment: Comment,
                          val isTagComment: Boolean,
                          val parentTagId: String?
) {
    override fun hashCode(): Int {
        return messageId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is CommentNotification && (other === this || other.messageId == messageId)
    }
}
