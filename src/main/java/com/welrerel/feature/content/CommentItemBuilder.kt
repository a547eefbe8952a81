/*
 * Turns comment data into the ordered rows of a comment list and merges them into an existing row
 * list. buildCommentItems keeps earlier rows except progress, sub-type and, once comments arrive,
 * ad rows. It then adds a USER section, then POPULAR and LATEST sections with their sort rows, and
 * finally a sub-type row if no comment row exists. buildNotificationItems and buildReplyItems each
 * place a single comment, either as a reply under a parent or as the user's own comment under the
 * USER sort row. CommentListBuilder2 creates the rows for each comment.
 */
package com.welrerel.feature.content

import android.content.Context
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.feature.comment.CommentListBuilder2
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.comment.CyclicStringPicker
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.comment.item.CommentHeaderItem
import com.welrerel.feature.comment.item.CommentItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.comment.item.CommentSubTypeItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.User
import com.welrerel.repository.model.setting.Setting

object CommentItemBuilder {
    fun buildCommentItems(
        context: Context,
        commentTimeId: Long,
        screenSize: IntArray,
        items: List<ListItem>,
        themeConfig: ThemeConfig2?,
        setting: Setting?,
        comments: List<Comment>,
        userComments: List<Comment>,
        user: User?,
        stringPicker: CyclicStringPicker?,
        isAnnotationEnabled: Boolean,
        subType: CommentScreen.SubType
    ): List<ListItem> {
        // These flags are read before filtering, and sort rows survive the filter. A section whose
        // sort row is already present does not get a second one, and for USER the whole user block
        // is skipped.
        val hasUserComments = items.any { it is CommentSortItem && it.type == CommentSortItem.CommentSortType.USER }
        val hasPopularComments = items.any { it is CommentSortItem && it.type == CommentSortItem.CommentSortType.POPULAR }
        val hasLatestComments = items.any { it is CommentSortItem && it.type == CommentSortItem.CommentSortType.LATEST }

        // Ads items are kept only when comments is empty. Any sub-type item is dropped and added
        // again below if the list still holds no comment item.
        val filteredItems = items.filter { it !is ProgressItem && it !is CommentSubTypeItem && (it !is CommentAdsItem || comments.isEmpty()) }
        val newItems = filteredItems.toMutableList()

        if (!hasUserComments) {
            // Exactly three user comments are all shown; otherwise at most two, followed by a header item
            val n = if (userComments.size == 3) 3 else Math.min(2, userComments.size)
            // When n is 0, no USER sort row is added. For example, 5 user comments give n = 2 plus
            // a header row after them, while exactly 3 give n = 3 and no header.
            if (n > 0) {
                newItems.add(CommentSortItem(CommentSortItem.CommentSortType.USER, themeConfig?.hint))
                userComments.take(n).forEach { c ->
                    CommentListBuilder2.addCommentWithReplies(
                        context, commentTimeId, screenSize, newItems, themeConfig,
                        c, setting?.commentSetting, user, stringPicker,
                        newItems.size, CommentSortItem.CommentSortType.USER, isAnnotationEnabled
                    )
                }
                if (n < userComments.size) {
                    newItems.add(CommentHeaderItem(themeConfig?.colors))
                }
            }
        }

        // These start as true when the incoming list already held that sort row, so each sort row
        // is added at most once, just before the first comment of its type.
        var containsPopular = hasPopularComments
        var containsLatest = hasLatestComments

        comments.forEach { item: Comment ->
            if (!containsPopular && item.type == Comment.Type.POPULAR) {
                newItems.add(CommentSortItem(CommentSortItem.CommentSortType.POPULAR, themeConfig?.hint))
                containsPopular = true
            }
            if (!containsLatest && item.type == Comment.Type.LATEST) {
                newItems.add(CommentSortItem(CommentSortItem.CommentSortType.LATEST, themeConfig?.hint))
                containsLatest = true
            }
            // Each comment gets newItems.size, the current end of the list, as its position. Any
            // type other than POPULAR is filed under the LATEST sort type.
            CommentListBuilder2.addCommentWithReplies(
                context, commentTimeId, screenSize, newItems, themeConfig,
                item, setting?.commentSetting, user, stringPicker, newItems.size,
                when (item.type) {
                    Comment.Type.POPULAR -> CommentSortItem.CommentSortType.POPULAR
                    else -> CommentSortItem.CommentSortType.LATEST
                },
                isAnnotationEnabled
            )
        }

        // The sub-type item is only added while the list holds no comment item
        val hasComment = newItems.any { it is CommentItem }
        // All sub-type rows were filtered out above, so this check only sees ones added by the
        // CommentListBuilder2 calls. A new sub-type row goes at the end of the list.
        if (!hasComment && !newItems.any { it is CommentSubTypeItem }) {
            newItems.add(CommentSubTypeItem(isAnnotationEnabled, subType, themeConfig?.icon))
        }

        return newItems
    }

    /**
     * Returns null when commentId is null or the notified comment has no parent. Otherwise the
     * comment is handed to CommentListBuilder2 as a reply under that parent.
     */
    fun buildNotificationItems(
        items: List<ListItem>?,
        context: Context,
        commentTimeId: Long,
        screenSize: IntArray,
        themeConfig: ThemeConfig2?,
        setting: Setting?,
        isAnnotationEnabled: Boolean,
        commentId: String?,
        commentNotification: CommentNotification,
        notification: CommentNotification?,
        user: User?
    ): List<ListItem>? {
        // commentId!! cannot throw here, because takeIf has already required commentId to be
        // non-null.
        return commentNotification.comment.parent?.takeIf { commentId != null }?.let { p ->
                CommentListBuilder2.addReplyToItems(
                    context, commentTimeId, screenSize,
                    items,
                    themeConfig,
                    commentNotification.comment,
                    setting?.commentSetting,
                    user,
                    notification,
                    isAnnotationEnabled,
                    p,
                    commentId!!
                )
            }
    }

    /**
     * With a parentKey, the comment is treated as a reply and CommentListBuilder2 builds the rows.
     * Without one, the comment becomes a top-level user comment.
     */
    fun buildReplyItems(
        context: Context,
        commentTimeId: Long,
        screenSize: IntArray,
        items: List<ListItem>?,
        themeConfig: ThemeConfig2?,
        setting: Setting?,
        comment: Comment,
        parentKey: String?,
        user: User?,
        stringPicker: CyclicStringPicker?,
        isAnnotationEnabled: Boolean
    ): List<ListItem>? {
        return if (parentKey != null) {
            CommentListBuilder2.buildCommentItems(
                context, commentTimeId, screenSize, items, themeConfig,
                comment, parentKey, setting?.commentSetting, user, stringPicker,
                isAnnotationEnabled
            )
        } else {
            // A null items list is treated as empty, and sub-type rows are dropped because a
            // comment is about to be shown.
            val newItems = items?.filter { it !is CommentSubTypeItem }.orEmpty().toMutableList()

            // The comment goes right below the USER sort item, which is created before the first sort item if missing
            var userIndex = newItems.indexOfFirst { it is CommentSortItem && it.type == CommentSortItem.CommentSortType.USER }
            // For example, rows [POPULAR sort, c1] with no USER row give userIndex 0, so the USER
            // row is inserted at 0 and the comment at 1. With no sort row at all, the USER row
            // goes at the end.
            val hasUserComments = userIndex >= 0
            if (userIndex < 0) userIndex = newItems.indexOfFirst { it is CommentSortItem }
            if (userIndex < 0) userIndex = newItems.size
            if (!hasUserComments) newItems.add(userIndex, CommentSortItem(CommentSortItem.CommentSortType.USER, themeConfig?.hint))

            // userIndex + 1 is the slot right after the USER sort row.
            CommentListBuilder2.addCommentWithReplies(
                context, commentTimeId, screenSize, newItems, themeConfig, comment,
                setting?.commentSetting, user, stringPicker,
                userIndex + 1, CommentSortItem.CommentSortType.USER, isAnnotationEnabled
            )
            newItems
        }
    }
}
