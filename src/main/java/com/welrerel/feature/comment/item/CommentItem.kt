/*
 * Base for comment rows, holding a comment and highlight and expand flags. Equality compares whole
 * comments while the hash uses only commentId. Each subclass rebuilds itself through withComment.
 */
package com.welrerel.feature.comment.item

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.repository.model.Comment

abstract class CommentItem(
    val comment: Comment,
    val highlighted: Boolean,
    val expanded: Boolean
) : ListItem {
    override fun hashCode(): Int {
        return comment.commentId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return (other is CommentItem) && ((other === this) || (other.comment == comment))
    }

    abstract fun withComment(comment: Comment): CommentItem
}
