/*
 * A comment row that carries formatted message text and an optional style, alongside CommentItem's
 * comment, highlight and expanded state. Each copy builds a new item and changes only the comment,
 * or only the message and style.
 */
package com.welrerel.feature.replycomment.item

import android.text.Spanned
import com.welrerel.app.theme.CommentStyle
import com.welrerel.feature.comment.item.CommentItem
import com.welrerel.repository.model.Comment

class CommentMessageItem(
        comment: Comment,
        val message: Spanned,
        highlighted: Boolean,
        expanded: Boolean,
        val action: CommentStyle?
) : CommentItem(comment, highlighted, expanded) {
    /**
     * Overrides the base swap through copyWithComment, so the message and style carry over into
     * the new item.
     */
    override fun withComment(comment: Comment): CommentItem = copyWithComment(comment)
    fun copyWithComment(comment: Comment): CommentMessageItem = CommentMessageItem(comment, message, highlighted, expanded, action)
    fun copyWithMessage(message: Spanned, action: CommentStyle?): CommentMessageItem = CommentMessageItem(comment, message, highlighted, expanded, action)
}
