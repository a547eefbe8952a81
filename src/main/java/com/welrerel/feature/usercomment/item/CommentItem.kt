/*
 * Immutable row model for one comment: the comment plus its formatted time, liked flag, prepared
 * texts, unread count and colour style. withLiked and withColorTheme return copies with only that
 * one field changed. Equality and hash use only the comment, so two items for the same comment are
 * equal even when their liked flag, texts or style differ.
 */
package com.welrerel.feature.usercomment.item

import android.text.Spanned
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.CommentStyle2
import com.welrerel.repository.model.Comment

class CommentItem(val comment: Comment,
                  val time: String,
                  val liked: Boolean,
                  val contentText: Spanned?,
                  val unreadCount: Int,
                  val colorTheme: CommentStyle2?,
                  val messageText: Spanned?) : ListItem {
    fun withLiked(newLiked: Boolean): CommentItem {
        return CommentItem(comment, time, newLiked, contentText, unreadCount, colorTheme, messageText)
    }
    fun withColorTheme(newColorTheme: CommentStyle2?): CommentItem{
        return CommentItem(comment, time, liked, contentText, unreadCount, newColorTheme, messageText)
    }

    override fun hashCode(): Int = comment.hashCode()
    override fun equals(other: Any?): Boolean {
        return (other is CommentItem) && ((other === this) || (other.comment == comment));
    }
}
