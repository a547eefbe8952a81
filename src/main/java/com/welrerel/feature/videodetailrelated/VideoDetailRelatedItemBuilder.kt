/*
 * Builds and rebuilds the recycler-view item lists for a video detail screen: a block of numbered
 * related-video rows, optionally followed by a "view more" title row, then comment rows with ad
 * rows mixed in, and a trailing progress or empty-state row. Each public method takes the current
 * list and returns a new one. Builders first strip the item types they are about to regenerate, so
 * calling them again does not duplicate rows. Time, screen size and minimum width are read from
 * the providers on every call. Comment work is passed to CommentItemBuilder and
 * CommentListBuilder2, and a null result from those helpers leaves the input list unchanged.
 */
package com.welrerel.feature.videodetailrelated

import android.app.ActivityManager
import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.CommentStyles
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.app.util.TimeUtil
import com.welrerel.item.ProgressItem
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.comment.CommentListBuilder2
import com.welrerel.feature.comment.CommentScreen
import com.welrerel.feature.comment.CyclicStringPicker
import com.welrerel.feature.comment.CommentContent
import com.welrerel.feature.comment.item.CommentAdsItem
import com.welrerel.feature.comment.item.CommentCountItem
import com.welrerel.feature.comment.item.CommentHeaderItem
import com.welrerel.feature.comment.item.CommentMessageItem
import com.welrerel.feature.comment.item.CommentQuoteItem
import com.welrerel.feature.comment.item.CommentReplyItem
import com.welrerel.feature.comment.item.CommentReplyQuoteItem
import com.welrerel.feature.comment.item.CommentSortItem
import com.welrerel.feature.comment.item.CommentSubTypeItem
import com.welrerel.feature.comment.item.CommentUserItem
import com.welrerel.feature.content.CommentItemBuilder
import com.welrerel.feature.videodetailrelated.item.TitleItem
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting

/**
 * The providers are read afresh on each call, so one instance can be reused as time, window size
 * or width change.
 */
class VideoDetailRelatedItemBuilder(private val context: Context,
                                    private val timeProvider: ValueProvider<Long>,
                                    private val screenSizeProvider: ValueProvider<IntArray>,
                                    private val minWidthProvider: ValueProvider<Float>,
                                    private val imageUrlBuilder: ImageUrlBuilder,
                                    private val activityManager: ActivityManager,
                                    private val adsFactory: AdsFactory,
                                    private val dataCache: ContentCache) {

    /**
     * Related videos go at the head of the list, ahead of any comment items kept from the input.
     * Example: 8 contents, defaultShowItem 5, isShowMore false gives VideoItems at indexes 0 to 4,
     * the TitleItem at 5, then the kept comment items.
     */
    fun buildVideoItemsWithViewMore(items: List<ListItem>,
                            themeConfig: ThemeConfig2?,
                            titleSizeLayoutSetting: TitleSizeLayoutSetting,
                            contents: List<VideoContent>,
                            isShowMore: Boolean,
                            viewMoreVideosText: String,
                            defaultShowItem: Int): List<ListItem> {
        // The old video, title and progress rows are removed so that only one copy is placed on
        // each call. Any ProgressItem dropped here is not added back by this method.
        val listItem = ArrayList(items.filterNot { it is VideoItem || it is TitleItem || it is ProgressItem })
        var index = 0
        val currentTime = timeProvider.get()
        val windowSize = screenSizeProvider.get()
        // The title size is computed once per call from the phone flag and the minimum width
        // divided by scaleFactor. applyTitleSizeToItems uses the same formula, so both give the
        // same size.
        val size = titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL,
                context.resources.getBoolean(R.bool.isPhone), minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor))

        // All contents are shown when the caller has asked for more or when they already fit
        // within the default count. In that case no "view more" row is added.
        if (isShowMore || contents.size <= defaultShowItem) {
            contents.forEachIndexed { innerIndex, item ->
                val avatarUrl: String? = item.avatar?.let { imageUrlBuilder.buildUrl(it.url, it.width, ImageChooser.getThumbnailSize(windowSize, activityManager.isLowRamDevice), 4, 3) }
                // The age passed in is currentTime minus the item date, and TimeUtil.MAX_AGO_TIME
                // limits how far back relative wording is used.
                val relatedDate = TimeUtil.formatTime(context, item.date, currentTime - item.date, TimeUtil.MAX_AGO_TIME)
                // innerIndex + 1 gives each row a one-based position that follows the order of
                // contents.
                listItem.add(index++, VideoItem(item, avatarUrl, relatedDate, size, false, innerIndex + 1, false, false, themeConfig?.shadow))
            }
        } else {
            // This branch runs only when contents.size is greater than defaultShowItem, so
            // contents[innerIndex] is always in range.
            for (innerIndex in 0 until defaultShowItem) {
                val item = contents[innerIndex]
                val avatarUrl: String? = item.avatar?.let { imageUrlBuilder.buildUrl(it.url, it.width, ImageChooser.getThumbnailSize(windowSize, activityManager.isLowRamDevice), 4, 3) }
                val relatedDate = TimeUtil.formatTime(context, item.date, currentTime - item.date, TimeUtil.MAX_AGO_TIME)
                listItem.add(index++, VideoItem(item, avatarUrl, relatedDate, size, false, innerIndex + 1, false, false, themeConfig?.shadow))
            }
            // The TitleItem goes directly after the last video shown, and index is not advanced
            // again after it.
            listItem.add(index, TitleItem(viewMoreVideosText, themeConfig?.colors))
        }
        return listItem
    }

    /**
     * This adds the videos that are not yet listed after the first defaultShowItem video rows and
     * removes the "view more" TitleItem. Position numbers come from each video's index in
     * contents, so inserted rows keep their place in the full sequence.
     */
    fun insertUnseenVideoItems(items: List<ListItem>,
                                           themeConfig: ThemeConfig2?,
                                           titleSizeLayoutSetting: TitleSizeLayoutSetting,
                                           contents: List<VideoContent>,
                                           defaultShowItem: Int): List<ListItem> {
        // Only the TitleItem is removed, so the video rows already shown stay in the list.
        val listItem = ArrayList(items.filterNot { it is TitleItem })
        val currentTime = timeProvider.get()
        val windowSize = screenSizeProvider.get()
        // Example: first VideoItem at index 0 and defaultShowItem 5 makes insertion start at 5. If
        // there is no VideoItem, indexOfFirst gives -1 and insertion starts at defaultShowItem -
        // 1.
        var insertedIndex = listItem.indexOfFirst { it is VideoItem } + defaultShowItem
        val size = titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL,
                context.resources.getBoolean(R.bool.isPhone), minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor))
        // The ids are collected once, before any insertion. Two contents that share an unseen id
        // are therefore both inserted.
        val videoIds = listItem.mapNotNull { (it as? VideoItem)?.videoContent?.videoId }

        contents.forEachIndexed { i, item ->
            if (item.videoId !in videoIds) {
                // Unlike the first-page builder, this uses the cover size with null ratio
                // arguments rather than the thumbnail size with 4 and 3.
                val avatarUrl: String? = item.avatar?.let { imageUrlBuilder.buildUrl(it.url, it.width, ImageChooser.getCoverSize(windowSize, activityManager.isLowRamDevice), null, null) }
                val relatedDate = TimeUtil.formatTime(context, item.date, currentTime - item.date, TimeUtil.MAX_AGO_TIME)
                listItem.add(insertedIndex++, VideoItem(item, avatarUrl, relatedDate, size, false, i + 1, false, false, themeConfig?.shadow))
            }
        }
        return listItem
    }

    /**
     * Every existing ad item is stripped and the ads are inserted again with an empty reuse map.
     * The result is null when insertion reports false.
     */
    fun appendAdsCommentItems(items: List<ListItem>,
                              themeConfig: ThemeConfig2?,
                              setting: Setting,
                              content: CommentContent): List<ListItem>? {
        val listItem = ArrayList(items.filterNot { it is CommentAdsItem })
        // takeIf returns the rebuilt list only when insertAdsCommentItems returns true.
        return listItem.takeIf { insertAdsCommentItems(it, themeConfig, setting, content, emptyMap()) }
    }

    private fun insertAdsCommentItems(listItem: MutableList<ListItem>,
                                      themeConfig: ThemeConfig2?,
                                      setting: Setting,
                                      data: CommentContent,
                                      adsItems: Map<Int, CommentAdsItem>): Boolean {
        // Without video ad bodies in the setting, nothing is inserted and false is returned.
        val adsCommentBodies = setting.adsCommentSetting.video ?: return false
        // The lambda builds a CommentAdsItem for an ad body, with an id made from the shared
        // prefix and the body id. It requests that ad's content through adsFactory before handing
        // the item back.
        return CommentListBuilder2.insertCommentAds(dataCache, listItem, "VideoDetailRelatedScreen_AdsCommentItem", adsItems, adsCommentBodies) { adsCommentBody ->
            val commentAdsItem = CommentAdsItem(adsCommentBody, data.id, "VideoDetailRelatedScreen_AdsCommentItem_${adsCommentBody.id}",
                    setting.adsCommentSetting.reportMessage, setting.adsCommentSetting.reportDialogMessage, themeConfig?.tertiary)
            adsFactory.requestAds(adsCommentBody.id, data, commentAdsItem)
            commentAdsItem
        }
    }

    /**
     * The comment rows are rebuilt first. Ads are added only when ads are enabled, a setting
     * exists and there is at least one comment.
     */
    fun buildCommentItems(items: List<ListItem>,
                          themeConfig: ThemeConfig2?,
                          setting: Setting?,
                          comments: List<Comment>,
                          userComments: List<Comment>,
                          currentUser: User?,
                          picker: CyclicStringPicker?,
                          content: CommentContent,
                          isAds: Boolean): List<ListItem> {
        val listItems: MutableList<ListItem> = CommentItemBuilder.buildCommentItems(context, timeProvider.get(), screenSizeProvider.get(), items, themeConfig,
                setting, comments, userComments, currentUser, picker, true, CommentScreen.SubType.VIDEO).toMutableList()
        if (isAds && setting != null && comments.isNotEmpty()) {
            // Ad items already in the input are keyed by their ads.index and passed on, so
            // insertCommentAds can reuse them. The Boolean result is ignored here.
            val adsItems = items.filterIsInstance<CommentAdsItem>().associateBy { it.ads.index }
            insertAdsCommentItems(listItems, themeConfig, setting, content, adsItems)
        }
        return listItems
    }

    /**
     * When buildPopularComments returns null, the input list is returned as it is.
     */
    fun buildUserCommentItems(items: List<ListItem>,
                              themeConfig: ThemeConfig2?,
                              setting: Setting?,
                              userComments: List<Comment>,
                              deletedComments: Set<String>,
                              currentUser: User?,
                              picker: CyclicStringPicker?): List<ListItem>  =
            CommentListBuilder2.buildPopularComments(context, timeProvider.get(), screenSizeProvider.get(), items, themeConfig, setting, userComments, deletedComments, currentUser, picker, true) ?: items

    /**
     * The items may be null. If both the builder result and items are null, an empty list is
     * returned.
     */
    fun buildCommentReplyItems(items: List<ListItem>?,
                               themeConfig: ThemeConfig2?,
                               setting: Setting?,
                               comment: Comment,
                               currentUserId: String?,
                               currentUser: User?,
                               picker: CyclicStringPicker?): List<ListItem> =
            CommentItemBuilder.buildReplyItems(context, timeProvider.get(), screenSizeProvider.get(), items, themeConfig, setting, comment, currentUserId, currentUser, picker, true) ?: items.orEmpty()

    /**
     * Like the reply builder, this falls back to the input items, or to an empty list when those
     * are null.
     */
    fun buildNotificationItems(items: List<ListItem>?,
                               themeConfig: ThemeConfig2?,
                               setting: Setting?,
                               currentUserId: String?,
                               currentUser: User?,
                               commentNotification: CommentNotification,
                               notification: CommentNotification?): List<ListItem> =
            CommentItemBuilder.buildNotificationItems(items, context, timeProvider.get(), screenSizeProvider.get(), themeConfig, setting, true,
                    currentUserId, commentNotification, notification, currentUser) ?: items.orEmpty()

    /**
     * This delegates to expandCommentItems for the video subtype and keeps the list unchanged when
     * that returns null.
     */
    fun highlightComment(items: List<ListItem>, themeConfig: ThemeConfig2?, commentId: String, currentUserId: String?): List<ListItem> =
            CommentListBuilder2.expandCommentItems(items, themeConfig, commentId, currentUserId, CommentScreen.SubType.VIDEO, true) ?: items

    /**
     * selectComment also receives the current time. A null result keeps the original list.
     */
    fun updateCommentItem(items: List<ListItem>, themeConfig: ThemeConfig2?, commentId: String, user: User?): List<ListItem> =
            CommentListBuilder2.selectComment(context, timeProvider.get(), items, themeConfig, commentId, user) ?: items

    /**
     * The result comes straight from bindTimeItemsToUser, with no null fallback in this method.
     */
    fun applyUserToItems(items: List<ListItem>, user: User?) = CommentListBuilder2.bindTimeItemsToUser(items, user)

    /**
     * This delegates to updateCommentLike with the loading flag and keeps the list unchanged on a
     * null result.
     */
    fun toggleCommentExpanded(items: List<ListItem>, commentId: String, isLoading: Boolean): List<ListItem> = CommentListBuilder2.updateCommentLike(items, commentId, isLoading) ?: items

    /**
     * Only VideoItems are given the new size. Every other item, including title and comment rows,
     * passes through unchanged.
     */
    fun applyTitleSizeToItems(items: List<ListItem>, setting: Setting): List<ListItem> {
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        return items.map { item ->
            when (item) {
                is VideoItem -> item.withTextSize(titleSize)
                else -> item
            }
        }
    }

    /**
     * The list is rebuilt item by item, in the same order and with the same count, so each row
     * takes the given theme. Comment text is created again with the current time and user, which
     * refreshes relative times and user-dependent styling. Item types not matched are copied as
     * they are.
     */
    fun refreshItemsForUser(items: List<ListItem>, themeConfig: ThemeConfig2?, user: User?): List<ListItem> {
        val newItems = arrayListOf<ListItem>()
        val currentTime = timeProvider.get()
        items.forEach { item ->
            when (item) {
                is VideoItem -> {
                    newItems += item.withTheme(themeConfig?.shadow)
                }
                is TitleItem -> {
                    newItems += item.withColor(themeConfig?.colors)
                }
                is CommentMessageItem -> {
                    // Message rows use the compact text, while quote rows below use the full
                    // comment text.
                    val info = CommentStyles.buildCompactText(themeConfig?.highlight, context, item.comment, currentTime, user)
                    newItems += item.withInfo(info, themeConfig?.highlight)
                }
                is CommentQuoteItem -> {
                    val message = CommentStyles.buildCommentText(themeConfig?.highlight, context, item.comment, currentTime, user)
                    newItems += item.withMessage(message, themeConfig?.highlight)
                }
                is CommentCountItem -> {
                    newItems += item.withCountInfo(themeConfig?.colors)
                }
                is CommentReplyQuoteItem -> {
                    // Reply rows build their text from the replied-to comment, not from a comment
                    // of their own.
                    val quoteStyle = CommentStyles.buildCommentText(themeConfig?.highlight, context, item.repliedComment, currentTime, user)
                    newItems += item.withMessage(quoteStyle, themeConfig?.highlight)
                }
                is CommentReplyItem -> {
                    val info = CommentStyles.buildCompactText(themeConfig?.highlight, context, item.repliedComment, currentTime, user)
                    newItems += item.withInfo(info, themeConfig?.highlight)
                }
                is CommentSortItem -> {
                    newItems += item.withSortOption(themeConfig?.hint)
                }
                is CommentSubTypeItem -> {
                    newItems += item.withFilter(themeConfig?.icon)
                }
                is ProgressItem -> {
                    newItems += item.withStyle(themeConfig?.tag)
                }
                is CommentUserItem -> {
                    newItems += item.withUserStatus(themeConfig?.underline)
                }
                is CommentHeaderItem -> {
                    newItems += item.withInfo(themeConfig?.colors)
                }
                is CommentAdsItem -> {
                    newItems += item.setReportInfo(themeConfig?.tertiary)
                }
                else -> newItems += item
            }
        }
        return newItems
    }

    /**
     * Existing progress rows are dropped and exactly one ProgressItem is appended. Its first
     * argument is true when the input is null or has nothing left after filtering. Example: a list
     * holding only a ProgressItem becomes a single ProgressItem(true). The let runs even when
     * items is null, so a list is always returned.
     */
    fun withEmptyCommentState(items: List<ListItem>?, theme: ThemeConfig2?) =
            items?.filterNot { it is ProgressItem }.let { list ->
                list.orEmpty() + ProgressItem(list.isNullOrEmpty(), theme?.tag)
            }
}
