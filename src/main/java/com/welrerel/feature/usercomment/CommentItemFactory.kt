/*
 * Builds and edits the item lists shown by the comment adapter. buildItems keeps the existing
 * comment items and appends one CommentItem per comment, newest first, with spanned header and
 * message text colored from the theme. The other methods each return a new list: one drops a
 * comment, one restyles items for a theme, and others add or remove loading and shimmer
 * placeholders. The two remove methods return null when nothing was removed, so callers can skip
 * an update.
 */
package com.welrerel.feature.usercomment

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.defaultStrokeColor
import com.welrerel.app.theme.defaultTextColor
import com.welrerel.app.theme.CommentStyles.resolveLinkColor
import com.welrerel.item.ProgressItem
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.usercomment.item.CommentItem
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.repository.model.Comment

class CommentItemFactory(private val context: Context, private val timeProvider: ValueProvider<Long>) {
    /**
     * Sorts by date, descending. For example, dates 5 and 9 come out in the order 9, 5.
     */
    object CommentDateComparator : Comparator<Comment> {
        override fun compare(lhs: Comment, rhs: Comment): Int {
            val rhsDate = rhs.date
            val lhsDate = lhs.date
            return if (rhsDate < lhsDate) -1 else if (rhsDate == lhsDate) 0 else 1
        }
    }

    fun buildItems(items: List<ListItem>,
                   theme: ThemeConfig2?,
                   comments: List<Comment>,
                   deleteComments: Set<String>): List<ListItem> {
        // Drops placeholders but keeps earlier comment items; new comments are appended after them
        // without deduplication.
        val result = items.filter { it is CommentItem }.toMutableList()
        // Read once, so every relative time in this batch uses the same current time.
        val currentTime = timeProvider.get()
        for (comment in comments.sortedWith(CommentDateComparator)) {
            val parent = comment.parent
            // liked is true when the parent's id is in deleteComments. contentText is a header
            // quoting the parent, or null for a top-level comment.
            result += CommentItem(comment = comment,
                    time = comment.getTime(context, currentTime),
                    liked = parent != null && deleteComments.contains(parent.commentId),
                    contentText = if (parent == null) null else buildCommentHeader(
                            parent,
                            parent.getTime(context, currentTime),
                            theme?.maxLines.defaultTextColor()),
                    unreadCount = 0,
                    colorTheme = theme?.maxLines,
                    messageText = buildCommentText(
                            comment,
                            theme?.maxLines.defaultStrokeColor(),
                            resolveLinkColor(theme?.highlight)))
        }
        return result
    }

    /**
     * Name "Ann", time "2h" and text "Hi" give "Ann · 2h · Hi", with the color applied to "Ann ·
     * 2h · " only. An empty name drops both the name and its separator.
     */
    private fun buildCommentHeader(comment: Comment, dateStr: String, color: Int): Spanned {
        val result = SpannableStringBuilder()
        val fullName = comment.userName
        if (!fullName.isNullOrEmpty()) {
            result.append(fullName)
            result.append(" · ")
        }
        result.append(dateStr)
        result.append(" · ")
        val contentStart = result.length
        result.append(comment.comment)
        result.setSpan(ForegroundColorSpan(color), 0, contentStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    private fun buildCommentText(comment: Comment, color: Int, themeColor: Int): Spanned {
        val result = SpannableStringBuilder()
        result.append(comment.comment)
        // emphasis 'tag_user_name'
        val tagName = comment.tagUserName
        // Styles the first tagName.length + 1 characters, at most the whole text; e.g. tag "Ann" styles indices 0 to 3.
        // The contains check does not limit this to a match at the start.
        val runStyleLengthName: Int = if (!tagName.isNullOrEmpty() && comment.comment.contains(tagName!!))
            (tagName.length + 1).coerceAtMost(result.length) else 0
        if (runStyleLengthName > 0) {
            result.setSpan(ForegroundColorSpan(themeColor), 0, runStyleLengthName, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            result.setSpan(StyleSpan(Typeface.BOLD), 0, runStyleLengthName, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // contentStart equals the full length, so this color span covers the whole message,
        // including the tag run.
        val contentStart = result.length
        result.setSpan(ForegroundColorSpan(color), 0, contentStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    /**
     * A CommentItem is dropped when it is the comment with commentId, and marked liked when its
     * parent is. For example, deleting comment A removes A and marks its replies. All other items
     * are kept in order.
     */
    fun deleteComment(items: List<ListItem>, commentId: String): List<ListItem> {
        val newList = ArrayList<ListItem>()
        for (item in items) {
            when (item) {
                is CommentItem ->
                    if (item.comment.commentId == commentId) {
                        // the deleted comment itself is dropped
                    } else if (item.comment.parent?.commentId == commentId) {
                        // update liked state
                        newList.add(item.withLiked(true))
                    } else {
                        newList.add(item)
                    }
                else -> newList.add(item)
            }
        }
        return newList
    }

    /**
     * Maps each item to a copy styled from the matching theme field; item types not listed pass
     * through unchanged.
     */
    fun rebindItems(items: List<ListItem>, theme: ThemeConfig2?): List<ListItem> {
        return items.map {
            when (it) {
                is BindableItem -> it.withBanner(theme?.footer)
                is ProgressItem -> it.withStyle(style = theme?.tag)
                is CommentItem -> it.withColorTheme(newColorTheme = theme?.maxLines)
                else -> it
            }
        }
    }

    /**
     * Returns null when no PromoZoneItem was present, which signals that nothing changed.
     */
    fun removeShimmerItems(items: List<ListItem>): List<ListItem>? {
        val result = items.filter { it !is PromoZoneItem }
        return if (result.size == items.size) null else result
    }

    fun removeLoadingItem(items: List<ListItem>): List<ListItem>? {
        val result = items.filter { it !is ProgressItem }
        return if (result.size == items.size) null else result
    }

    fun addLoadingItem(items: List<ListItem>?, theme: ThemeConfig2?): List<ListItem> {
        // Drops any existing loading item, so the result ends with exactly one. Its first argument
        // is true when no other items remain; a null list yields just the loading item.
        val filterItems = items?.filter { it !is ProgressItem } ?: listOf()
        return filterItems + ProgressItem(
                filterItems.isEmpty(),
                theme?.tag
        )
    }

    fun createShimmerItems(items: List<ListItem>?, theme: ThemeConfig2?): List<ListItem>? {
        // No shimmer once the list already starts with a comment. Otherwise the result is 10
        // placeholders and none of the given items.
        if (items?.firstOrNull() is CommentItem) {
            return null
        }
        return List(10) { PromoZoneItem(theme?.footer) }
    }
}
