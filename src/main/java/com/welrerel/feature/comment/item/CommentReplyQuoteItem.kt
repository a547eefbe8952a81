/*
 * Quoted reply row holding the reply, the comment it answers, a styled message and optional style.
 * copyWith replaces just the reply comment; withMessage replaces message and style as a pair. Both
 * return new rows.
 */
package com.welrerel.feature.comment.item

import android.text.Spanned
import com.welrerel.app.theme.CommentStyle
import com.welrerel.repository.model.Comment

class CommentReplyQuoteItem(
    comment: Comment,
    val repliedComment: Comment,
    val message: Spanned,
    highlighted: Boolean,
    expanded: Boolean,
    val extra: CommentStyle?
) : CommentItem(comment, highlighted, expanded) {
    override fun withComment(comment: Comment): CommentItem {
        return copyWith(comment = comment)
    }

    fun copyWith(comment: Comment): CommentReplyQuoteItem {
        return CommentReplyQuoteItem(
            comment,
            repliedComment,
            message,
            highlighted,
            expanded,
            extra
        )
    }

    /**
     * Both comments and both flags carry over; only message and style change.
     */
    fun withMessage(message: Spanned, extra: CommentStyle?): CommentReplyQuoteItem {
        return CommentReplyQuoteItem(
            comment,
            repliedComment,
            message,
            highlighted,
            expanded,
            extra
        )
    }
}
