/*
 * Builds and updates the row lists of a reply-comment screen: the replied-to comment as a message
 * row, its replies in date order, an optional count row for the user's own comments, and a header
 * with a sort row on top. Each builder first strips the rows it recreates but keeps existing reply
 * rows, so repeated calls merge in new comments without duplicating ids. The tagged variant does
 * the same, but roots the thread at the tag's parent comment and appends the tagged comments
 * first. Every reply row goes through insertCommentItem, which picks a collapsible or a quoted row
 * by the comment's rendered width. The smaller helpers add or strip loading and placeholder rows
 * and delete, like, re-theme or rebind rows; removeEmptyStates returns null when it has nothing to
 * remove.
 */
package com.welrerel.feature.replycomment

import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.CommentStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.CommentText
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.comment.CommentContent
import com.welrerel.feature.comment.CommentListBuilder2
import com.welrerel.feature.comment.item.CommentContentItem
import com.welrerel.feature.comment.item.CommentItem
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.replycomment.item.CommentMessageItem
import com.welrerel.feature.replycomment.item.ContentItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.TagComment
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.CommentSetting
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting
import com.welrerel.repository.model.setting.commentCollapseMin

/**
 * The three providers are read on every build, so the time, screen size and minimum width always
 * reflect the moment of the call. The context supplies strings, dimensions and the integer and
 * boolean resources.
 */
class ReplyCommentListBuilder(
    private val context: Context,
    private val timeProvider: ValueProvider<Long>,
    private val screenSizeProvider: ValueProvider<IntArray>,
    private val minWidthProvider: ValueProvider<Float>
) {

    /**
     * Merges comments and userComments into the kept rows and returns a new list; the items passed
     * in are never mutated. The replied comment comes first, replies follow by date, then the
     * count and header rows are inserted near the top.
     */
    fun buildCommentItems(
        items: List<ListItem>,
        themeConfig: ThemeConfig2?,
        layoutConfig: LayoutConfig,
        textSizeLayoutSetting: TextSizeLayoutSetting,
        setting: Setting?,
        content: CommentContent,
        repliedComment: Comment,
        newCommentId: String?,
        comments: List<Comment>,
        totalUserComments: Int,
        userComments: List<Comment>,
        showSortTitle: Boolean,
        user: User?
    ): List<ListItem> {
        // Strips the placeholder, header, sort and count rows so they can be rebuilt, while the
        // message item and existing reply rows are kept. com.welrerel.item.CommentItem is the
        // no-comment placeholder from createNoCommentItems, a different class from the imported
        // CommentItem.
        val list = items
            .filterNot { it is ProgressItem || it is com.welrerel.item.CommentItem || it is CommentContentItem || it is CommentSortItem || it is ContentItem }
            .toMutableList()
        // Time is read once, so every row built in this call formats its relative time against the
        // same instant.
        val time = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        // The message row is added only when none was kept. On a first build the filtered list is
        // empty, so the row lands at index 0, and the "index 1" fallbacks below place rows
        // directly after it.
        if (list.find { it is CommentMessageItem } == null) {
            list.add(
                CommentMessageItem(
                    repliedComment,
                    CommentStyles.buildCommentText(themeConfig?.highlight, context, repliedComment, time, user),
                    repliedComment.userId == user?.userId,
                    content.supportsHideCommentBox(setting?.commentSetting).not(),
                    themeConfig?.highlight
                )
            )
        }
        // Ids already present as either reply row type are skipped. Each remaining comment goes
        // after the last row with an earlier date: with rows dated 10 and 20 at positions 1 and 2,
        // a comment dated 15 finds position 1 and is inserted at 2. This keeps ascending order as
        // long as the kept rows are already sorted.
        comments
            .filter { comment ->
                list.none { it is CommentReplyItem && it.comment.commentId == comment.commentId || it is CommentReplyQuoteItem && it.comment.commentId == comment.commentId }
            }
            .forEach { comment ->
                val index = list.indexOfLast { it is CommentReplyItem && it.comment.date < comment.date || it is CommentReplyQuoteItem && it.comment.date < comment.date }
                // When no earlier row exists (index -1), the comment goes to position 1, directly
                // after the first row.
                insertCommentItem(
                    time,
                    screenSize,
                    list,
                    themeConfig,
                    content,
                    comment,
                    repliedComment,
                    user,
                    if (index < 0) 1 else index + 1,
                    setting?.commentSetting
                )
            }
        // User comments still missing after the pass above are handled here. Whether they are
        // counted or inserted depends on totalUserComments.
        userComments
            .filter { comment ->
                list.none { it is CommentReplyItem && it.comment.commentId == comment.commentId || it is CommentReplyQuoteItem && it.comment.commentId == comment.commentId }
            }
            .also { remainingUserComments ->
                if (totalUserComments > 0) {
                    // Pending is counted over all userComments, not only the remaining ones. For
                    // example, total 3 with one status-0 comment starts count at 4.
                    val pendingComments = userComments.count { comment -> comment.status == 0 }
                    var count = totalUserComments + pendingComments
                    // A user comment with no earlier reply row is not shown but adds one to count.
                    // Continuing the example, one skipped comment raises count to 5, while one
                    // with an earlier row is inserted and leaves count unchanged.
                    remainingUserComments.forEach { comment ->
                        var index = list.indexOfLast { it is CommentReplyItem && it.comment.date < comment.date || it is CommentReplyQuoteItem && it.comment.date < comment.date }
                        if (index < 0) {
                            count++
                        } else {
                            insertCommentItem(
                                time,
                                screenSize,
                                list,
                                themeConfig,
                                content,
                                comment,
                                repliedComment,
                                user,
                                index + 1,
                                setting?.commentSetting
                            )
                        }
                    }
                    // The comment the user just posted is shown even if it was skipped above. It
                    // goes to position 1, and count drops by one, since it is now visible; in the
                    // example count returns to 4.
                    if (newCommentId != null && list.none { it is CommentReplyItem && it.comment.commentId == newCommentId || it is CommentReplyQuoteItem && it.comment.commentId == newCommentId }) {
                        val comment = userComments.find { comment -> comment.commentId == newCommentId }
                        if (comment != null) {
                            insertCommentItem(
                                time,
                                screenSize,
                                list,
                                themeConfig,
                                content,
                                comment,
                                repliedComment,
                                user,
                                1,
                                setting?.commentSetting
                            )
                            // Only reached when the new comment was found in userComments, so
                            // count never drops for an id that is absent.
                            count--
                        }
                    }
                    // As in the tagged variant, the count row is added whenever totalUserComments
                    // > 0, even with no comments, so the skipped user comments keep their row.
                    list.add(1, ContentItem(count, themeConfig?.colors))
                } else {
                    // With no user-comment total, every remaining user comment is inserted by
                    // date, using the same index-1 fallback as the loop over comments.
                    remainingUserComments.forEach { comment ->
                        val index = list.indexOfLast { it is CommentReplyItem && it.comment.date < comment.date || it is CommentReplyQuoteItem && it.comment.date < comment.date }
                        insertCommentItem(
                            time,
                            screenSize,
                            list,
                            themeConfig,
                            content,
                            comment,
                            repliedComment,
                            user,
                            if (index < 0) 1 else index + 1,
                            setting?.commentSetting
                        )
                    }
                }
            }
        // The header row goes to 0 and the sort row to 1, pushing all other rows down by two. This
        // must run last, because the earlier index-1 insertions assume the message row sits at 0.
        if (showSortTitle && list.size > 0) {
            // Float divided by the integer resource. For example, a minimum width of 360 with
            // scaleFactor 360 gives 1.0, which is added on top of the XLARGE text size below.
            val textScaleFactor = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
            list.add(
                0,
                CommentContentItem(
                    content,
                    content.formatTimeAgo(context, time),
                    textSizeLayoutSetting.getTextSize(
                        TextSizeConfig.XLARGE,
                        layoutConfig,
                        context.resources.getBoolean(R.bool.isPhone),
                        textScaleFactor
                    ) + textScaleFactor,
                    themeConfig?.header
                )
            )
            list.add(
                1,
                CommentSortItem(
                    CommentSortItem.CommentSortType.COMMENT_REPLY,
                    themeConfig?.hint
                )
            )
        }
        return list
    }

    /**
     * Same flow as buildCommentItems, except that the thread is rooted at the tag's parent comment
     * when one is given, and the tagged comment and its replies are appended before the
     * date-ordered merge.
     */
    fun buildTaggedCommentItems(
        items: List<ListItem>,
        themeConfig: ThemeConfig2?,
        layoutConfig: LayoutConfig,
        textSizeLayoutSetting: TextSizeLayoutSetting,
        setting: Setting?,
        content: CommentContent,
        repliedComment: Comment,
        newCommentId: String?,
        comments: List<Comment>,
        totalUserComments: Int,
        userComments: List<Comment>,
        showSortTitle: Boolean,
        user: User?,
        tagComment: TagComment?
    ): List<ListItem> {
        val list = items
            .filterNot { it is ProgressItem || it is com.welrerel.item.CommentItem || it is CommentContentItem || it is CommentSortItem || it is ContentItem }
            .toMutableList()
        val time = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        // All three tag values are null when tagComment is null. The method then behaves like
        // buildCommentItems with repliedComment.
        val taggedComment = tagComment?.tagedComment
        val repliedTagComments = tagComment?.tagComments
        // Used as the replied comment for the message row and for every reply row built below.
        val newRepliedComment = tagComment?.parentComment ?: repliedComment
        if (list.find { it is CommentMessageItem } == null) {
            list.add(
                CommentMessageItem(
                    newRepliedComment,
                    CommentStyles.buildCommentText(themeConfig?.highlight, context, newRepliedComment, time, user),
                    newRepliedComment.userId == user?.userId,
                    content.supportsHideCommentBox(setting?.commentSetting).not(),
                    themeConfig?.highlight
                )
            )
        }

        // The tagged comment is appended at the end of the list, with no date lookup and no id
        // check.
        taggedComment?.let { _ ->
            insertCommentItem(
                time,
                screenSize,
                list,
                themeConfig,
                content,
                taggedComment,
                newRepliedComment,
                user,
                list.size,
                setting?.commentSetting
            )
        }

        // Tag replies are appended in their given order after the tagged comment. Because they are
        // now in the list, the same ids are filtered out of comments and userComments below.
        repliedTagComments?.forEach { comment ->
            insertCommentItem(
                time,
                screenSize,
                list,
                themeConfig,
                content,
                comment,
                newRepliedComment,
                user,
                list.size,
                setting?.commentSetting
            )
        }

        // Date-ordered merge as in buildCommentItems. Rows appended from the tag take part in the
        // "last earlier date" lookup.
        comments
            .filter { comment ->
                list.none { it is CommentReplyItem && it.comment.commentId == comment.commentId || it is CommentReplyQuoteItem && it.comment.commentId == comment.commentId }
            }
            .forEach { comment ->
                val index = list.indexOfLast { it is CommentReplyItem && it.comment.date < comment.date || it is CommentReplyQuoteItem && it.comment.date < comment.date }
                insertCommentItem(
                    time,
                    screenSize,
                    list,
                    themeConfig,
                    content,
                    comment,
                    newRepliedComment,
                    user,
                    if (index < 0) 1 else index + 1,
                    setting?.commentSetting
                )
            }

        userComments
            .filter { comment ->
                list.none { it is CommentReplyItem && it.comment.commentId == comment.commentId || it is CommentReplyQuoteItem && it.comment.commentId == comment.commentId }
            }
            .also { remainingUserComments ->
                if (totalUserComments > 0) {
                    // Same counting as buildCommentItems: pending comments come from all
                    // userComments, and each user comment without an earlier row adds one.
                    val pendingComments = userComments.count { comment -> comment.status == 0 }
                    var count = totalUserComments + pendingComments
                    remainingUserComments.forEach { comment ->
                        val index = list.indexOfLast { it is CommentReplyItem && it.comment.date < comment.date || it is CommentReplyQuoteItem && it.comment.date < comment.date }
                        if (index < 0) {
                            count++
                        } else {
                            insertCommentItem(
                                time,
                                screenSize,
                                list,
                                themeConfig,
                                content,
                                comment,
                                newRepliedComment,
                                user,
                                index + 1,
                                setting?.commentSetting
                            )
                        }
                    }
                    // The newly posted comment is placed at position 1 and removed from the count,
                    // as in buildCommentItems.
                    if (newCommentId != null && list.none { it is CommentReplyItem && it.comment.commentId == newCommentId || it is CommentReplyQuoteItem && it.comment.commentId == newCommentId }) {
                        val comment = userComments.find { comment -> comment.commentId == newCommentId }
                        if (comment != null) {
                            insertCommentItem(
                                time,
                                screenSize,
                                list,
                                themeConfig,
                                content,
                                comment,
                                newRepliedComment,
                                user,
                                1,
                                setting?.commentSetting
                            )
                            count--
                        }
                    }
                    // As in buildCommentItems, the count row is added whenever totalUserComments
                    // > 0, even with no comments.
                    list.add(1, ContentItem(count, themeConfig?.colors))
                } else {
                    remainingUserComments.forEach { comment ->
                        val index = list.indexOfLast { it is CommentReplyItem && it.comment.date < comment.date || it is CommentReplyQuoteItem && it.comment.date < comment.date }
                        insertCommentItem(
                            time,
                            screenSize,
                            list,
                            themeConfig,
                            content,
                            comment,
                            newRepliedComment,
                            user,
                            if (index < 0) 1 else index + 1,
                            setting?.commentSetting
                        )
                    }
                }
            }
        // Header and sort rows are inserted at 0 and 1 after all other insertions, as in
        // buildCommentItems.
        if (showSortTitle && list.size > 0) {
            val textScaleFactor = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
            list.add(
                0,
                CommentContentItem(
                    content,
                    content.formatTimeAgo(context, time),
                    textSizeLayoutSetting.getTextSize(
                        TextSizeConfig.XLARGE,
                        layoutConfig,
                        context.resources.getBoolean(R.bool.isPhone),
                        textScaleFactor
                    ) + textScaleFactor,
                    themeConfig?.header
                )
            )
            list.add(
                1,
                CommentSortItem(
                    CommentSortItem.CommentSortType.COMMENT_REPLY,
                    themeConfig?.hint
                )
            )
        }
        return list
    }

    /**
     * A null list is treated as empty. The comment is always appended at the end, with no id or
     * date check, so calling twice with the same comment adds two rows.
     */
    fun appendReplyComment(
        list: List<ListItem>?,
        themeConfig: ThemeConfig2?,
        content: CommentContent,
        repliedComment: Comment,
        comment: Comment,
        user: User?,
        setting: CommentSetting?
    ): List<ListItem> {
        val newList = (list ?: emptyList()).toMutableList()
        insertCommentItem(
            timeProvider.get(),
            screenSizeProvider.get(),
            newList,
            themeConfig,
            content,
            comment,
            repliedComment,
            user,
            newList.size,
            setting
        )
        return newList
    }

    /**
     * Removes every reply row of either type with that id and keeps all other rows, including the
     * message row. An id with no match returns an equal copy.
     */
    fun removeComment(items: List<ListItem>, commentId: String): List<ListItem> {
        return items.filter { e -> !(e is CommentReplyItem && e.comment.commentId == commentId || e is CommentReplyQuoteItem && e.comment.commentId == commentId) }
    }

    // The presenter's names for the builders around them.
    fun expandComment(items: List<ListItem>, themeConfig: ThemeConfig2?, commentId: String, user: User?) = rebindComments(items, themeConfig, commentId, user)
    /**
     * Aliases. Each forwards its arguments unchanged to the builder named on the right.
     */
    fun showLoading(list: List<ListItem>?, themeConfig: ThemeConfig2?) = withEmptyState(list, themeConfig)
    fun hideLoading(items: List<ListItem>) = removeEmptyStates(items)
    fun updateTheme(items: List<ListItem>, themeConfig: ThemeConfig2?, user: User?) = refreshItems(items, themeConfig, user)
    fun buildDeletedParent(themeConfig: ThemeConfig2?) = createNoCommentItems(themeConfig)

    /**
     * Delegates to CommentListBuilder2.selectComment with the current time, and returns its
     * result, which may be null.
     */
    fun rebindComments(
        items: List<ListItem>,
        themeConfig: ThemeConfig2?,
        commentId: String,
        user: User?
    ): List<ListItem>? {
        return CommentListBuilder2.selectComment(
            context,
            timeProvider.get(),
            items,
            themeConfig,
            commentId,
            user
        )
    }

    /**
     * Any old ProgressItem is dropped first, so at most one stays at the end. Its flag is true
     * only when no other rows remain; for example, a null list gives a single ProgressItem(true,
     * …).
     */
    fun withEmptyState(list: List<ListItem>?, themeConfig: ThemeConfig2?): List<ListItem> {
        val newList = list?.filterNot { it is ProgressItem } ?: emptyList()
        return newList + ProgressItem(
            newList.isEmpty(),
            themeConfig?.tag
        )
    }

    /**
     * Returns a one-row list holding only the no-comment placeholder, with its icon tinted by the
     * theme's icon style.
     */
    fun createNoCommentItems(themeConfig: ThemeConfig2?): List<ListItem> {
        return listOf(
            com.welrerel.item.CommentItem(
                R.drawable.all_no_comment_icon,
                context.getString(R.string.msgErrorNoComment),
                themeConfig?.icon
            )
        )
    }

    /**
     * Returns null when no ProgressItem was found, so callers can tell "unchanged" from "changed".
     * For example, [message, progress] gives [message], and [message] gives null.
     */
    fun removeEmptyStates(items: List<ListItem>): List<ListItem>? {
        val newList = items.filterNot { it is ProgressItem }
        return if (items.size != newList.size) newList else null
    }

    /**
     * Only rows that are the imported CommentItem type and match the id are replaced, through
     * withComment and withLike. Every other row is returned as the same instance.
     */
    fun updateLike(items: List<ListItem>, commentId: String, isLike: Boolean): List<ListItem> {
        return items.map { e ->
            if (e is CommentItem && e.comment.commentId == commentId) {
                e.withComment(e.comment.withLike(isLike))
            } else {
                e
            }
        }
    }

    /**
     * Re-styles every known row type with the new theme. Comment texts are rebuilt against a
     * freshly read time, so relative times are updated too. Unknown row types pass through
     * unchanged.
     */
    fun refreshItems(items: List<ListItem>, themeConfig: ThemeConfig2?, user: User?): List<ListItem> {
        val time = timeProvider.get()
        return items.map { e ->
            when (e) {
                is ProgressItem -> e.withStyle(themeConfig?.tag)
                is com.welrerel.item.CommentItem -> e.withState(themeConfig?.icon)
                is CommentMessageItem -> e.copyWithMessage(
                    CommentStyles.buildCommentText(
                        themeConfig?.highlight,
                        context, e.comment, time, user
                    ),
                    themeConfig?.highlight
                )
                is CommentReplyItem -> e.withInfo(
                    CommentStyles.buildCommentText(
                        themeConfig?.highlight,
                        context, e.comment, time, user
                    ),
                    themeConfig?.highlight
                )
                is CommentReplyQuoteItem -> e.withMessage(
                    CommentStyles.buildCommentText(
                        themeConfig?.highlight,
                        context, e.comment, time, user
                    ),
                    themeConfig?.highlight
                )
                is ContentItem -> e.withContent(themeConfig?.colors)
                is CommentContentItem -> e.withLayout(themeConfig?.header)
                is CommentSortItem -> e.withSortOption(themeConfig?.hint)
                else -> e
            }
        }
    }

    /**
     * Builds one reply row for comment and inserts it at index, so index must lie between 0 and
     * list.size. Rows count as the user's own (highlighted) when the user ids match; when user is
     * null, that holds only if the comment's userId is also null.
     */
    private fun insertCommentItem(
        timeValue: Long,
        screenSize: IntArray,
        list: MutableList<ListItem>,
        themeConfig: ThemeConfig2?,
        content: CommentContent,
        comment: Comment,
        repliedComment: Comment,
        user: User?,
        index: Int,
        setting: CommentSetting?
    ) {
        val message = CommentStyles.buildCommentText(themeConfig?.highlight, context, comment, timeValue, user)
        // The body line height is passed to the width check, along with the collapse minimum from
        // the setting.
        val lineHeight = context.resources.getDimension(R.dimen.textBody1)
        // Comments too long for 60% of the screen width get a collapsible item
        if (CommentText.exceedsWidth(message, screenSize[0] * 0.6F, setting.commentCollapseMin, lineHeight)) {
            // A long comment gets a separate reply text as its message and a compact text as its
            // info, and carries commentCollapseMin as its index. Screen size index 0 is used as
            // the width: a width of 1080 gives a 648-pixel limit.
            val reply = CommentStyles.buildReplyText(themeConfig?.highlight, context, comment, timeValue, user)
            list.add(
                index, CommentReplyItem(
                    comment = comment,
                    repliedComment = repliedComment,
                    message = reply,
                    info = CommentStyles.buildCompactText(themeConfig?.highlight, context, comment, timeValue, user),
                    highlighted = comment.userId == user?.userId,
                    expanded = content.supportsHideCommentBox(setting).not(),
                    index = setting.commentCollapseMin,
                    extra = themeConfig?.highlight
                )
            )
        } else {
            // A comment that fits keeps the full text built above as its message.
            list.add(
                index, CommentReplyQuoteItem(
                    comment = comment,
                    repliedComment = repliedComment,
                    message = message,
                    highlighted = comment.userId == user?.userId,
                    expanded = content.supportsHideCommentBox(setting).not(),
                    extra = themeConfig?.highlight
                )
            )
        }
    }
}
