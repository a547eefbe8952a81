package com.welrerel.feature.comment.item

import android.text.Spanned
import com.welrerel.app.theme.CommentStyle
import com.welrerel.feature.comment.item.CommentSortItem.CommentSortType
import com.welrerel.repository.model.Comment

/**
 * Row with a plain-text message. Copies keep the index and style unless these are replaced.
 */
class CommentMessageItem(
    comment: Comment,
    val message: String,
    val info: Spanned,
    highlighted: Boolean,
    val type: CommentSortType,
    expanded: Boolean,
    val index: Int,
    val extra: CommentStyle?
) : CommentItem(comment, highlighted, expanded) {
    /**
     * Returns a copy, and every other field carries over unchanged.
     */
    override fun withComment(comment: Comment): CommentItem {
        return copyWith(comment = comment)
    }

    fun copyWith(comment: Comment): CommentMessageItem {
        return CommentMessageItem(comment, message, info, highlighted, type, expanded, index, extra)
    }

    /**
     * Replaces info and style together; the comment stays the same.
     */
    // The holder's names for the frame and reply flags.
    val showFrame get() = highlighted
    val showReply get() = expanded

    // The list builders' names for withInfo.
    fun withMessage(info: Spanned, extra: CommentStyle?) = withInfo(info, extra)

    fun withInfo(info: Spanned, extra: CommentStyle?): CommentMessageItem {
        return CommentMessageItem(comment, message, info, highlighted, type, expanded, index, extra)
    }
}
