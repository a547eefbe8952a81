/*
 * Builds and rewrites the rows of a comment screen as lists of ListItem. Each public method takes
 * the current rows with theme, settings and content, and returns a new list. Several return null
 * when nothing changed or the case does not apply. The injected providers give the time, screen
 * size and width, read once per call so all rows built in one pass share them. Most row
 * construction is handed to CommentListBuilder2, while this class decides which old rows are
 * dropped and where the sort headers, content header, footer and ad rows go.
 */
package com.welrerel.feature.comment

import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.CommentStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.comment.item.CommentContentItem
import com.welrerel.feature.comment.item.CommentCountItem
import com.welrerel.feature.comment.item.CommentHeaderItem
import com.welrerel.feature.comment.item.CommentMessageItem
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.comment.item.CommentSubTypeItem
import com.welrerel.feature.comment.item.CommentUserItem
import com.welrerel.item.ProgressItem
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.config.TextSizeConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TextSizeLayoutSetting

/**
 * Holds only its injected collaborators and no list state: every list comes in as an argument and
 * a freshly built list goes out, so one instance can serve any number of rebuilds.
 */
class CommentListBuilder(
        _Context: Context,
        _TimeProvider: ValueProvider<Long>,
        _ScreenSizeProvider: ValueProvider<IntArray>,
        _MinWidthProvider: ValueProvider<Float>,
        _AdsFactory: AdsFactory,
        _DataCache: ContentCache
) {

    private val context = _Context
    private val timeProvider = _TimeProvider
    /**
     * The IntArray from this provider is only forwarded to CommentListBuilder2; this class never
     * reads its elements.
     */
    private val screenSizeProvider = _ScreenSizeProvider
    private val minWidthProvider = _MinWidthProvider
    private val adsFactory = _AdsFactory
    private val dataCache = _DataCache

    /**
     * Merges a page of comments into the existing rows. Transient rows are dropped first, then the
     * user's own comments, the POPULAR and LATEST groups, the content header at the top and
     * finally the ad rows. Every comment is passed with fullInfoComment set to the negation of
     * content.supportsHideCommentBox, as in the other builders here.
     */
    fun buildCommentItems(
            items: List<ListItem>,
            themeConfig: ThemeConfig2?,
            layoutConfig: LayoutConfig,
            textSizeLayoutSetting: TextSizeLayoutSetting,
            setting: Setting?,
            content: CommentContent,
            comments: List<Comment>,
            userComments: List<Comment>,
            showHeader: Boolean,
            user: User?,
            placeHolders: CyclicStringPicker?,
            showAds: Boolean
    ): List<ListItem> {
        // Headers already in items are remembered so a later page never adds a second POPULAR or
        // LATEST header; both are var because the loop below flips them on the first matching
        // comment.
        var isPopularAdded = items.any { it is CommentSortItem && it.type == CommentSortItem.CommentSortType.POPULAR }
        var isLatestAdded = items.any { it is CommentSortItem && it.type == CommentSortItem.CommentSortType.LATEST }
        // A USER header in items means the user block came from an earlier call, so it is skipped
        // entirely.
        val isMyCommentAdded = items.any { it is CommentSortItem && it.type == CommentSortItem.CommentSortType.USER }
        val newItems = items.filterNotTo(ArrayList()) {
            // && binds tighter than ||, so the comments check applies only to ad rows: with an
            // empty page old ad rows are kept, otherwise they are removed and rebuilt further
            // down.
            it is ProgressItem || it is CommentSubTypeItem || it is CommentContentItem || it is CommentAdsItem && comments.isNotEmpty()
        }
        // Read once so every row built in this call shows the same time and uses the same screen
        // size.
        val now = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        if (!isMyCommentAdded) {
            // All three user comments are shown when there are exactly three, otherwise at most two
            val userCommentCount = if (userComments.size == 3) 3 else minOf(2, userComments.size)
            // Traced: 0 user comments give 0 and no block, 1 gives 1, 2 gives 2, 3 gives 3, and 4
            // or more give 2.
            if (userCommentCount > 0) {
                newItems += CommentSortItem(CommentSortItem.CommentSortType.USER, themeConfig?.hint)
                // position is read on each iteration after the previous comment and its replies
                // were appended, so it always equals the current end of the list.
                userComments.take(userCommentCount).forEach { userComment ->
                    CommentListBuilder2.addCommentWithReplies(
                            context = context,
                            currentTime = now,
                            screenSize = screenSize,
                            list = newItems,
                            colorConfig = themeConfig,
                            comment = userComment,
                            commentSetting = setting?.commentSetting,
                            user = user,
                            placeholders = placeHolders,
                            position = newItems.size,
                            type = CommentSortItem.CommentSortType.USER,
                            fullInfoComment = !content.supportsHideCommentBox(setting?.commentSetting))
                }
                // When fewer are shown than exist (for example 2 of 4), a CommentHeaderItem closes
                // the block; with exactly 3 none is added.
                if (userCommentCount < userComments.size)
                    newItems += CommentHeaderItem(themeConfig?.colors)
            }
        }
        // A group header is appended just before the first comment of its type, so the order of
        // comments decides the grouping; comments are appended in the order given.
        comments.forEach { comment ->
            if (!isPopularAdded && comment.type == Comment.Type.POPULAR) {
                newItems += CommentSortItem(CommentSortItem.CommentSortType.POPULAR, themeConfig?.hint)
                isPopularAdded = true
            }
            if (!isLatestAdded && comment.type == Comment.Type.LATEST) {
                newItems += CommentSortItem(CommentSortItem.CommentSortType.LATEST, themeConfig?.hint)
                isLatestAdded = true
            }
            // Every type other than POPULAR is tagged LATEST, even a type that never triggered the
            // LATEST header above.
            val sortType = when (comment.type) {
                Comment.Type.POPULAR -> CommentSortItem.CommentSortType.POPULAR
                else -> CommentSortItem.CommentSortType.LATEST
            }
            CommentListBuilder2.addCommentWithReplies(
                    context = context,
                    currentTime = now,
                    screenSize = screenSize,
                    list = newItems,
                    colorConfig = themeConfig,
                    comment = comment,
                    commentSetting = setting?.commentSetting,
                    user = user,
                    placeholders = placeHolders,
                    position = newItems.size,
                    type = sortType,
                    fullInfoComment = !content.supportsHideCommentBox(setting?.commentSetting))
        }
        // The content header is only added when at least one row exists. It is inserted at index 0
        // after all other rows, so it sits above the user block and the sort headers, and the
        // positions passed above were counted without it.
        if (showHeader && newItems.size > 0) {
            val isPhone = context.resources.getBoolean(R.bool.isPhone)
            val containerWidth = minWidthProvider.get()
            // Float divided by the integer resource gives the offset added to the XLARGE size. For
            // example, width 600 with scaleFactor 100 gives 6, which is passed to getTextSize and
            // also added to its result.
            val textSizeDiff = containerWidth / context.resources.getInteger(R.integer.scaleFactor)
            newItems.add(0, CommentContentItem(
                    content = content,
                    time = content.formatTimeAgo(context, now),
                    fontSize = textSizeLayoutSetting.getTextSize(TextSizeConfig.XLARGE, layoutConfig, isPhone, textSizeDiff) + textSizeDiff,
                    layout = themeConfig?.header))
        }
        // Ads need settings and at least one comment. The old ad rows are read from items, not
        // newItems, because the filter above removed them; they are keyed by ads.index, and on a
        // duplicate index the last row wins.
        if (showAds && setting != null && comments.isNotEmpty()) {
            val adsItems = items.filterIsInstance<CommentAdsItem>()
                    .associate { it.ads.index to it }
            insertAdsItems(newItems, themeConfig, setting, content, adsItems)
        }
        return newItems

    }

    /**
     * Removes every ad row and inserts fresh ones with no earlier rows to match. It returns null
     * when insertAdsItems reports false, for example for a content type with no ad config.
     */
    fun buildAdsFreeItems(
            items: List<ListItem>,
            themeConfig: ThemeConfig2?,
            setting: Setting,
            content: CommentContent
    ): List<ListItem>? {
        val newItems = items.filterNotTo(ArrayList()) {
            it is CommentAdsItem
        }
        return if (insertAdsItems(newItems, themeConfig, setting, content, emptyMap())) newItems
        else null
    }

    /**
     * Mutates newItems in place and reports the result of CommentListBuilder2.insertCommentAds.
     * Only ARTICLE, VIDEO and ANSWER content have ad configs; any other type returns false without
     * touching the list.
     */
    private fun insertAdsItems(
            newItems: MutableList<ListItem>,
            themeConfig: ThemeConfig2?,
            setting: Setting,
            content: CommentContent,
            adsItems: Map<Int, CommentAdsItem>
    ): Boolean {
        val setupConfig = setting.contentTypeSetting
        // The elvis return covers both an unsupported content type and a null config for a
        // supported one.
        val configs = when (content.contentType) {
            ContentType.ARTICLE -> setting.adsCommentSetting.articleSide
            ContentType.VIDEO -> setting.adsCommentSetting.video
            ContentType.ANSWER -> setting.adsCommentSetting.answerDetail
            else -> null
        } ?: return false
        // The same literal is passed here and used as the key prefix below, so an ad with id 7
        // gets the key CommentScreen_AdsCommentItem_7.
        return CommentListBuilder2.insertCommentAds(
                dataCache,
                newItems,
                "CommentScreen_AdsCommentItem",
                adsItems,
                configs
        ) { ads ->
            CommentAdsItem(
                    ads = ads,
                    tag = content.id,
                    key = "CommentScreen_AdsCommentItem_${ads.id}",
                    reportMessage = setting.adsCommentSetting.reportMessage,
                    reportDialogMessage = setting.adsCommentSetting.reportDialogMessage,
                    reportInfo = themeConfig?.tertiary
            ).also {
                // Each new ad row is registered with adsFactory under its ads id and the content
                // before it is handed back to insertCommentAds.
                adsFactory.attachAd(ads.id, content, it)
            }
        }
    }

    /**
     * Passes the user's comments and the set of deleted comment ids on with the current time and
     * screen size; the result, including null, is returned as is.
     */
    fun buildUserCommentItems(
            items: List<ListItem>,
            themeConfig: ThemeConfig2?,
            setting: Setting?,
            content: CommentContent,
            userComments: List<Comment>,
            deletedComments: Set<String>,
            user: User?,
            placeHolders: CyclicStringPicker?
    ): List<ListItem>? {
        return CommentListBuilder2.buildPopularComments(
                context = context,
                currentTime = timeProvider.get(),
                screenSize = screenSizeProvider.get(),
                items = items,
                colorConfig = themeConfig,
                setting = setting,
                userComments = userComments,
                deletedComments = deletedComments,
                user = user,
                placeHolders = placeHolders,
                fullInfoComment = !content.supportsHideCommentBox(setting?.commentSetting)
        )
    }

    /**
     * Only a notified comment that has a parent, together with a non-null subType, leads to a
     * list; otherwise the result is null. The parent id goes in as tagedComment and subType as
     * parentId, and replyComment is passed as taskWaiting.
     */
    fun buildNotificationItems(
            items: List<ListItem>?,
            themeConfig: ThemeConfig2?,
            setting: Setting?,
            content: CommentContent,
            subType: String?,
            commentNotification: CommentNotification,
            replyComment: CommentNotification?,
            user: User?
    ): List<ListItem>? {
        val now = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        val commentId = commentNotification.comment.parent
        return if (commentId != null && subType != null)
            CommentListBuilder2.addReplyToItems(
                    context = context,
                    currentTime = now,
                    screenSize = screenSize,
                    items = items,
                    colorConfig = themeConfig,
                    comment = commentNotification.comment,
                    setting = setting?.commentSetting,
                    user = user,
                    taskWaiting = replyComment,
                    showFullInfo = !content.supportsHideCommentBox(setting?.commentSetting),
                    tagedComment = commentId,
                    parentId = subType
            )
        else
            null
    }

    /**
     * Adds a newly posted comment. With a subType the work goes to
     * CommentListBuilder2.buildCommentItems, which gets subType as the id of the old waiting row.
     * Without one, the comment is placed right after the USER header.
     */
    fun buildReplyItems(
            list: List<ListItem>?,
            themeConfig: ThemeConfig2?,
            layoutConfig: LayoutConfig,
            textSizeLayoutSetting: TextSizeLayoutSetting,
            setting: Setting?,
            content: CommentContent,
            comment: Comment,
            subType: String?,
            showHeader: Boolean,
            user: User?,
            placeHolders: CyclicStringPicker?
    ): List<ListItem>? {
        val now = timeProvider.get()
        val screenSize = screenSizeProvider.get()
        if (subType != null) {
            return CommentListBuilder2.buildCommentItems(
                    context = context,
                    currentTime = now,
                    screenSize = screenSize,
                    oldItems = list,
                    colorConfig = themeConfig,
                    comment = comment,
                    oldTaskWaitingItemId = subType,
                    commentSetting = setting?.commentSetting,
                    user = user,
                    placeholders = placeHolders,
                    fullInfoComment = !content.supportsHideCommentBox(setting?.commentSetting)
            )
        } else {
            // A null list becomes empty. Unlike buildCommentItems, ad rows are kept here.
            var newItems = list?.filterNot {
                it is ProgressItem || it is CommentSubTypeItem || it is CommentContentItem
            }.orEmpty().toMutableList()
            // takeIf turns indexOfFirst's -1 into null, so the elvis branch inserts a USER header
            // at index 0 and yields 0. The comment then goes in at userIndex + 1, for example at 4
            // when the header sits at 3, ahead of any earlier user comments.
            val userIndex = newItems.indexOfFirst { it is CommentSortItem && it.type == CommentSortItem.CommentSortType.USER }
                            .takeIf { it >= 0 }
                    ?: newItems.let {
                        it.add(0, CommentSortItem(CommentSortItem.CommentSortType.USER, themeConfig?.hint))
                        0
                    }
            CommentListBuilder2.addCommentWithReplies(context, now, screenSize, newItems, themeConfig, comment, setting?.commentSetting, user, placeHolders,
                    userIndex + 1, CommentSortItem.CommentSortType.USER, !content.supportsHideCommentBox(setting?.commentSetting))
            // No emptiness check is needed here because the list always holds at least the USER
            // header; the content header is inserted above it with the same size formula as in
            // buildCommentItems.
            if (showHeader) {
                val containerWidth = minWidthProvider.get()
                val textSizeDiff = containerWidth / context.resources.getInteger(R.integer.scaleFactor)
                newItems.add(0, CommentContentItem(
                        content = content,
                        time = content.formatTimeAgo(context, now),
                        fontSize = textSizeLayoutSetting.getTextSize(TextSizeConfig.XLARGE, layoutConfig, context.resources.getBoolean(R.bool.isPhone), textSizeDiff) + textSizeDiff,
                        layout = themeConfig?.header))

            }
            return newItems
        }
    }

    /**
     * Hands the rows to CommentListBuilder2.expandCommentItems, with parentId passed as
     * previousNode; the result, including null, is returned as is.
     */
    fun buildHighlightedItems(
            items: List<ListItem>,
            themeConfig: ThemeConfig2?,
            setting: Setting?,
            content: CommentContent,
            commentId: String,
            parentId: String?,
            subType: CommentScreen.SubType
    ): List<ListItem>? {
        return CommentListBuilder2.expandCommentItems(
                items = items,
                colorConfig = themeConfig,
                commentId = commentId,
                previousNode = parentId,
                subType = subType,
                fullInfoComment = !content.supportsHideCommentBox(setting?.commentSetting)
        )
    }

    /**
     * Only the current time is read here; no screen size is passed.
     */
    fun markCommentSelected(
            items: List<ListItem>,
            themeConfig: ThemeConfig2?,
            commentId: String,
            user: User?
    ): List<ListItem>? {
        return CommentListBuilder2.selectComment(
                context = context,
                currentTime = timeProvider.get(),
                items = items,
                colorConfig = themeConfig,
                commentId = commentId,
                user = user
        )
    }

    /**
     * Re-themes every row without changing the count or the order of rows. Message and reply rows
     * rebuild their compact text, and the two quote rows rebuild their full text, all with the
     * current time and user. Other known rows only take their new style, and unknown rows are kept
     * unchanged.
     */
    fun refreshItems(
            items: List<ListItem>,
            themeConfig: ThemeConfig2?,
            user: User?
    ): List<ListItem> {
        val now = timeProvider.get()
        // The capacity equals the input size because the mapping is one row to one row.
        return items.mapTo(ArrayList(items.size)) {
            when (it) {
                is ProgressItem -> it.withStyle(themeConfig?.tag)
                is CommentSubTypeItem -> it.withLayoutConfig(themeConfig?.icon)
                is CommentMessageItem -> it.withInfo(
                        CommentStyles.buildCompactText(themeConfig?.highlight, context, it.comment, now, user),
                        themeConfig?.highlight)
                is CommentQuoteItem -> it.withMessage(
                        CommentStyles.buildCommentText(themeConfig?.highlight, context, it.comment, now, user),
                        themeConfig?.highlight)
                is CommentReplyItem -> it.withInfo(
                        CommentStyles.buildCompactText(themeConfig?.highlight, context, it.repliedComment, now, user),
                        themeConfig?.highlight)
                is CommentReplyQuoteItem -> it.withMessage(
                        CommentStyles.buildCommentText(themeConfig?.highlight, context, it.repliedComment, now, user),
                        themeConfig?.highlight)
                is CommentCountItem -> it.withLayoutConfig(themeConfig?.colors)
                is CommentSortItem -> it.withLayoutConfig(themeConfig?.hint)
                is CommentContentItem -> it.withLayoutConfig(themeConfig?.header)
                is CommentUserItem -> it.withLayoutConfig(themeConfig?.underline)
                is CommentHeaderItem -> it.withLayoutConfig(themeConfig?.colors)
                is CommentAdsItem -> it.withLayoutConfig(themeConfig?.tertiary)
                else -> it
            }
        }
    }

    /**
     * Always a single row, whose selected flag follows the same supportsHideCommentBox rule as
     * fullInfoComment elsewhere.
     */
    fun buildHeader(
            themeConfig: ThemeConfig2?,
            setting: Setting?,
            content: CommentContent,
            subType: CommentScreen.SubType
    ): List<ListItem> {
        return listOf(CommentSubTypeItem(
                selected = !content.supportsHideCommentBox(setting?.commentSetting),
                subType = subType,
                filter = themeConfig?.icon
        ))
    }

    /**
     * Any existing progress rows are removed before one is appended, so the list ends with exactly
     * one footer. The flag is true when no other rows remain, as with a null or empty list.
     */
    fun appendFooter(items: List<ListItem>?, themeConfig: ThemeConfig2?): List<ListItem> {
        val newItems = items.orEmpty().filterNot { it is ProgressItem }
        return newItems + ProgressItem(newItems.isEmpty(), style = themeConfig?.tag)
    }

    /**
     * Returns null when there was no progress row, so the caller can keep its list as it is.
     */
    fun removeFooters(items: List<ListItem>): List<ListItem>? {
        val newItems = items.filterNot { it is ProgressItem }
        return if (items.size != newItems.size) newItems
        else null
    }

    /**
     * Recomputes the XLARGE content-header size with the same width formula as the builders above
     * and applies it to every CommentContentItem. It returns null when the list has none.
     */
    fun updateTextSizes(
            items: List<ListItem>,
            layoutConfig: LayoutConfig,
            textSizeLayoutSetting: TextSizeLayoutSetting
    ): List<ListItem>? {
        val containerWidth = minWidthProvider.get()
        val textSizeDiff = containerWidth / context.resources.getInteger(R.integer.scaleFactor)
        val textSize = textSizeLayoutSetting.getTextSize(TextSizeConfig.XLARGE, layoutConfig, context.resources.getBoolean(R.bool.isPhone), textSizeDiff) + textSizeDiff
        // Set inside the mapping lambda; mapTo is inline, so the assignment is visible after the
        // loop.
        var needUpdate = false
        val newItems = items.mapTo(ArrayList(items.size)) {
            if (it is CommentContentItem) {
                needUpdate = true
                it.withTextSize(textSize)
            } else {
                it
            }
        }
        return if (needUpdate) newItems
        else null
    }

    /**
     * Pure forward to CommentListBuilder2; the result, including null, is returned unchanged, as
     * in the two methods below.
     */
    fun bindUser(items: List<ListItem>, user: User?): List<ListItem>? {
        return CommentListBuilder2.bindTimeItemsToUser(items, user)
    }

    fun updateCommentsState(items: List<ListItem>, commentId: String, likeStatus: Boolean): List<ListItem>? {
        return CommentListBuilder2.updateCommentLike(items, commentId, likeStatus)
    }

    fun applyPlaceHolders(items: List<ListItem>, placeHolders: CyclicStringPicker): List<ListItem>? {
        return CommentListBuilder2.bindTimeItemPlaceholders(items, placeHolders)
    }

}
