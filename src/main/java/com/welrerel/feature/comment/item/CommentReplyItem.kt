/*
 * Comment row for a reply, pairing the comment with the comment it answers, plus message, info
 * text, position index and optional style. Updates build new items; copyWith swaps only the reply
 * comment, while repliedComment and index carry over unchanged.
 */
package com.welrerel.feature.comment.item

import android.text.Spanned
import com.welrerel.app.theme.CommentStyle
import com.welrerel.repository.model.Comment

class CommentReplyItem(
    comment: Comment,
    val repliedComment: Comment,
    val message: Spanned,
    val info: Spanned,
    highlighted: Boolean,
    expanded: Boolean,
    val index: Int,
    val extra: CommentStyle?
) : CommentItem(comment, highlighted, expanded) {
    /**
     * Reached through the CommentItem base, so a caller can refresh any row's comment without
     * knowing its subclass; the replied comment is kept.
     */
    override fun withComment(comment: Comment): CommentItem {
        return copyWith(comment = comment)
    }

    fun copyWith(comment: Comment): CommentReplyItem {
        return CommentReplyItem(
            comment,
            repliedComment,
            message,
            info,
            highlighted,
            expanded,
            index,
            extra
        )
    }

    /**
     * Swaps info and style as a pair and keeps both comments.
     */
    // The list builders' names for withInfo.
    fun withMessage(info: Spanned, extra: CommentStyle?) = withInfo(info, extra)

    fun withInfo(info: Spanned, extra: CommentStyle?): CommentReplyItem {
        return CommentReplyItem(
            comment,
            repliedComment,
            message,
            info,
            highlighted,
            expanded,
            index,
            extra
        )
    }
}
