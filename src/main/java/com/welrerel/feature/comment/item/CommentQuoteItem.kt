/*
 * Comment row showing a quoted, styled message with its sort type and optional style. Both copy
 * methods build new items: copyWith swaps only the comment, and withMessage swaps message and
 * style together. withComment goes through copyWith.
 */
package com.welrerel.feature.comment.item

import android.text.Spanned
import com.welrerel.app.theme.CommentStyle
import com.welrerel.feature.comment.item.CommentSortItem.CommentSortType
import com.welrerel.repository.model.Comment

class CommentQuoteItem(
    comment: Comment,
    val message: Spanned,
    highlighted: Boolean,
    val type: CommentSortType,
    expanded: Boolean,
    val extra: CommentStyle?
) : CommentItem(comment, highlighted, expanded) {
    override fun withComment(comment: Comment): CommentItem {
        return copyWith(comment = comment)
    }

    fun copyWith(comment: Comment): CommentQuoteItem {
        return CommentQuoteItem(comment, message, highlighted, type, expanded, extra)
    }

    fun withMessage(message: Spanned, extra: CommentStyle?): CommentQuoteItem {
        return CommentQuoteItem(comment, message, highlighted, type, expanded, extra)
    }
}
