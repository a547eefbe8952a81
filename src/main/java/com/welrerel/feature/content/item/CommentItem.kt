/*
 * Wraps a Comment with a highlight flag and two optional style values; withUserAndActions copies
 * it with new styles.
 */
package com.welrerel.feature.content.item

import com.welrerel.app.theme.CaptionStyle
import com.welrerel.app.theme.CommentStyle
import com.welrerel.repository.model.Comment

class CommentItem(
    val comment: Comment,
    val highlighted: Boolean,
    val userInfo: CaptionStyle?,
    val actions: CommentStyle?
) {

    /**
     * Compares the comment, several of its shown fields and highlighted, but ignores userInfo and
     * actions. Because hashCode uses only commentId, equal items must share a commentId for
     * hashing to agree.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CommentItem) return false
        if (other === this) return true
        return other.comment == comment &&
                other.comment.userAvatar == comment.userAvatar &&
                other.comment.userName == comment.userName &&
                other.comment.comment == comment.comment &&
                other.comment.likeCount == comment.likeCount
                && other.comment.like == comment.like
                && other.highlighted == highlighted
    }

    override fun hashCode(): Int {
        return comment.commentId.hashCode()
    }

    fun withUserAndActions(
        userInfo: CaptionStyle?,
        actions: CommentStyle?
    ) = CommentItem(comment, highlighted, userInfo, actions)
}
