/*
 * Builds and updates the row lists for a video detail screen: a content or video header, related
 * video rows, three kinds of ad rows and a trailing progress row. buildItems is the main path. It
 * keeps some rows from the previous list, appends new VideoContentItem rows, and then places ads
 * at slots counted in content rows using findAdPosition. The update methods map an existing list
 * to a new one and return null when no row of the type they handle was found, so the caller can
 * keep its current list. Every title size is computed from the same inputs: the isPhone resource
 * flag and the minimum width divided by the scaleFactor integer.
 */
package com.welrerel.feature.videocontent

import android.app.ActivityManager
import android.content.Context
import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.videocontent.item.ContentItem
import com.welrerel.feature.videocontent.item.ScaledAdItem
import com.welrerel.feature.videocontent.item.ScaledAdSlotItem
import com.welrerel.feature.videocontent.item.ScaledSponsoredItem
import com.welrerel.feature.videocontent.item.VideoContentItem
import com.welrerel.feature.videocontent.item.VideoItem
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.ContentVideo
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.TitleSizeLayoutSetting

/**
 * The providers are read again on each call, so the time, screen size and width reflect the moment
 * a list is built. adsFactory receives a registration for every newly created ad row, and
 * dataCache supplies the per-pool counts that cap how many ads are shown.
 */
class VideoContentItemFactory(
    private val context: Context,
    private val timeProvider: ValueProvider<Long>,
    private val screenSizeProvider: ValueProvider<IntArray>,
    private val minWidthProvider: ValueProvider<Float>,
    private val imageUrlBuilder: ImageUrlBuilder,
    private val activityManager: ActivityManager,
    private val adsFactory: AdsFactory,
    private val dataCache: ContentCache
) {

    /**
     * Returns a single ErrorItem constructed with false.
     */
    fun createLoadingItem(): List<ListItem> {
        return listOf(ErrorItem(false))
    }

    /**
     * The returned ContentItem's isSelected flag comes from content.isHideCommentBox with the
     * comment setting, and its scale is fixed at 1f.
     */
    fun createContentItem(content: Content, contentVideo: ContentVideo, setting: Setting, user: User?): List<ListItem> {
        return listOf(
            ContentItem(
                content = content,
                contentVideo = contentVideo,
                user = user,
                commentPlaceHolder = setting.placeHolderSetting.videoCommentTextbox,
                isSelected = content.isHideCommentBox(setting.commentSetting),
                1f,
                false
            )
        )
    }

    fun createContentVideoItem(contentVideo: ContentVideo): List<VideoItem> {
        return listOf(VideoItem(contentVideo))
    }

    /**
     * Produces one header row for a single video. Its isLiked is true, which is what lets
     * buildItems keep this row on an initial build. Its scale is 1f and its position is 0, whereas
     * rows appended by buildItems use 0.3f and a running position.
     */
    fun createVideoItem(
        theme: ThemeConfig2?,
        layoutConfig: LayoutConfig,
        titleSizeLayoutSetting: TitleSizeLayoutSetting,
        videoContent: VideoContent,
        user: User?,
        commentPlaceHolder: String?,
        followedPublishers: List<Publisher>?
    ): List<ListItem> {
        // The cover URL is null when the video has no avatar. Otherwise the size passed in comes
        // from the current screen size and the low-RAM flag.
        val coverUrl = videoContent.avatar?.let {
            imageUrlBuilder.buildUrl(it.url, it.width, ImageChooser.getCoverSize(screenSizeProvider.get(), activityManager.isLowRamDevice), null, null)
        }
        val time = videoContent.getTime(context, timeProvider.get())
        // The width is a Float divided by an Int, so the fraction is kept. For example, 720
        // divided by a factor of 2 gives 360.
        val imageLoadedScore = titleSizeLayoutSetting.getTitleSize(
            layoutConfig,
            context.resources.getBoolean(R.bool.isPhone),
            minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        )
        // Three outcomes: null when no followed list is passed, false when the video has no
        // publisherId, and otherwise whether any followed publisher has the same id.
        val isFollowed = followedPublishers?.let { list -> videoContent.publisherId?.let { list.any { they -> they.id == it } } ?: false }
        return listOf(VideoContentItem(
            isLiked = true,
            videoContent = videoContent,
            id = coverUrl,
            time = time,
            score = imageLoadedScore,
            user = user,
            commentPlaceHolder = commentPlaceHolder,
            scale = 1f,
            liked = isFollowed,
            false,
            position = 0,
            false,
            theme?.fill
        ) as ListItem)
    }

    /**
     * Steps run in a fixed order: filter the old rows, append the new videos, then insert ads. Ads
     * are inserted last because findAdPosition counts content rows, so it needs all of them
     * present. Video ads are added only when addCoverAds is also true.
     */
    fun buildItems(
        list: List<ListItem>,
        theme: ThemeConfig2?,
        layoutConfig: LayoutConfig,
        setting: Setting,
        isInitial: Boolean,
        newItems: List<VideoContent>,
        user: User?,
        parent: Any,
        followedPublishers: List<Publisher>?,
        addCoverAds: Boolean,
        addVideoAds: Boolean
    ): List<ListItem> {
        // Ad, progress and error rows from the old list are dropped here. On an initial build,
        // only ContentItem rows and VideoContentItem rows with isLiked set survive. Otherwise
        // every VideoContentItem is kept.
        val result = list.filter { it is ContentItem || (it is VideoContentItem && (it.isLiked || !isInitial)) }.toMutableList()
        val now = timeProvider.get()
        val imageScreenSize = screenSizeProvider.get()
        // New items are numbered from the list size, so they follow the kept items. With three
        // kept items the appended ones get index 3, 4, 5, and with none kept the first one gets 0.
        val firstIndex = result.size
        // Computed once and shared by every appended row, since the layout and width do not change
        // inside this call.
        val imageLoadedScore = setting.titleSizeLayoutSetting.getTitleSize(
            layoutConfig,
            context.resources.getBoolean(R.bool.isPhone),
            minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        )
        newItems.forEachIndexed { index, videoContent ->
            val coverUrl = videoContent.avatar?.let {
                imageUrlBuilder.buildUrl(it.url, it.width, ImageChooser.getCoverSize(imageScreenSize, activityManager.isLowRamDevice), null, null)
            }
            val timeElapsed = videoContent.getTime(context, now)
            val commentPlaceHolder = setting.placeHolderSetting.videoCommentTextbox
            // Same three-way result as in createVideoItem. A null followedPublishers leaves liked
            // null rather than false.
            val isFollowed = followedPublishers?.let { list -> videoContent.publisherId?.let { list.any { publisher -> publisher.id == it } } ?: false }
            val item = VideoContentItem(
                isLiked = false,
                videoContent = videoContent,
                id = coverUrl,
                time = timeElapsed,
                score = imageLoadedScore,
                user = user,
                commentPlaceHolder = commentPlaceHolder,
                scale = 0.3f,
                liked = isFollowed,
                false,
                position = firstIndex + index,
                false,
                theme?.fill
            )
            result.add(item)
        }
        // Native ads are inserted before banners, and banners before video ads. Each insertion
        // shifts later rows, but ad rows are not counted by isContentItem, so the later slots
        // still count the same content rows.
        if (addCoverAds) {
            // Ads already in the old list are reused when their id matches the "adsId-index"
            // lookup below. A reused ad is only restyled and is not registered with adsFactory
            // again.
            val ads = list.filterIsInstance<ScaledAdItem>().associateBy { it.uniqueId }
            insertNativeAds(result, theme, setting, ads, parent)
            val bannerAds = list.filterIsInstance<ScaledAdSlotItem>().associateBy { it.uniqueId }
            insertBannerAds(result, theme, setting, bannerAds, parent)
            if (addVideoAds) {
                val videoAds = list.filterIsInstance<ScaledSponsoredItem>().associateBy { it.cacheKey }
                insertVideoAds(result, theme, layoutConfig, setting, videoAds, parent)
            }
        }
        return result
    }

    /**
     * Returns true only if at least one row was added. Each configured entry is checked on its
     * own, and an entry is skipped when it has no usable ads id, a negative index, or a reached
     * showing limit.
     */
    private fun insertNativeAds(result: MutableList<ListItem>, theme: ThemeConfig2?, setting: Setting, adsMap: Map<String, ScaledAdItem>, parent: Any): Boolean {
        // The `?: return false` inside the Triple exits the whole method, so a parent without a
        // channel or category zone gets no native ads. Any other parent type gets none either.
        val (channelZone, publisherZone, id) = when (parent) {
            is VideoContent -> Triple(parent.channelZone ?: return false, parent.publisherZone, parent.videoId)
            is ContentBundle -> Triple(parent.content.categoryZone ?: return false, parent.content.publisherZone, parent.content.contentId)
            else -> return false
        }
        val resultSize = result.size
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        // Native ad rows use the SMALL and LARGE layout sizes regardless of the screen's
        // layoutConfig. resizeTitles recomputes these sizes the same way.
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        val bodySize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.LARGE, isPhone, minWidth)
        setting.prVideoDetailNativeSetting.ads?.forEach { item ->
            val adsId = item.ads?.find { it.zoneId == channelZone }?.id ?: item.defaultId ?: return@forEach
            if (adsId.isEmpty() || item.index < 0) return@forEach
            val pool = "VideoContentScreen_AdsNativeContentItem_$adsId"
            val adCount = dataCache.getAdCount(pool)
            // A null showingCounter means no limit. For example, a counter of 3 allows insertion
            // while the pool's count is 0, 1 or 2, and stops it once the count reaches 3.
            if (item.showingCounter == null || item.showingCounter!! > adCount) {
                val i = findAdPosition(result, item.index)
                if (i >= 0) {
                    // The reuse key joins the ads id and the slot index with a hyphen, so an entry
                    // with id "a" and index 2 looks up "a-2".
                    val ad = adsMap["$adsId-${item.index}"]?.apply {
                        withStyle(theme?.primary)
                    } ?: ScaledAdItem(
                        adsId = adsId,
                        layoutType = item.index,
                        sponsored = item.sponsored,
                        position = item.openType,
                        clickable = item.allowReport,
                        ratioWidth = titleSize,
                        ratioHeight = bodySize,
                        tag = channelZone,
                        key = pool,
                        reportMessage = setting.prVideoDetailNativeSetting.reportMessage,
                        reportDialogMessage = setting.prVideoDetailNativeSetting.reportDialogMessage,
                        style = theme?.primary
                    ).apply {
                        adsFactory.register(adsId, "videodetail_${publisherZone}_$id", this)
                    }
                    // Inserting at i pushes the content row that was at i down by one.
                    result.add(i, ad)
                }
            }
        }
        return resultSize < result.size
    }

    /**
     * Follows the same zone, id, limit and position rules as insertNativeAds, but counts against
     * its own banner pool and restyles reused rows with the theme header.
     */
    private fun insertBannerAds(result: MutableList<ListItem>, theme: ThemeConfig2?, setting: Setting, adsMap: Map<String, ScaledAdSlotItem>, parent: Any): Boolean {
        val (channelZone, publisherZone, id) = when (parent) {
            is VideoContent -> Triple(parent.channelZone ?: return false, parent.publisherZone, parent.videoId)
            is ContentBundle -> Triple(parent.content.categoryZone ?: return false, parent.content.publisherZone, parent.content.contentId)
            else -> return false
        }
        val resultSize = result.size
        setting.prVideoDetailBannerSetting.ads?.forEach { item ->
            val adsId = item.ads?.find { it.zoneId == channelZone }?.id ?: item.defaultId ?: return@forEach
            if (adsId.isEmpty() || item.index < 0) return@forEach
            val pool = "VideoContentScreen_PrBannerItem_$adsId"
            val adCount = dataCache.getAdCount(pool)
            if (item.showingCounter == null || item.showingCounter!! > adCount) {
                val i = findAdPosition(result, item.index)
                if (i >= 0) {
                    val ad = adsMap["$adsId-${item.index}"]?.apply {
                        withHeader(theme?.header)
                    } ?: ScaledAdSlotItem(
                        adsId = adsId,
                        adsIndex = item.index,
                        adsPosition = item.openType,
                        tag = channelZone,
                        key = pool,
                        extra = theme?.header
                    ).apply {
                        adsFactory.register(adsId, "videodetail_${publisherZone}_$id", this)
                    }
                    result.add(i, ad)
                }
            }
        }
        return resultSize < result.size
    }

    /**
     * Unlike the other two insert methods, this one needs only the zone, and it registers new rows
     * according to the parent's type.
     */
    private fun insertVideoAds(result: MutableList<ListItem>, theme: ThemeConfig2?, layoutConfig: LayoutConfig, setting: Setting, adsMap: Map<String, ScaledSponsoredItem>, parent: Any): Boolean {
        val channelZone = when (parent) {
            is VideoContent -> parent.channelZone
            is ContentBundle -> parent.content.categoryZone
            else -> null
        } ?: return false
        val resultSize = result.size
        val imageLoadedScore = setting.titleSizeLayoutSetting.getTitleSize(
            layoutConfig,
            context.resources.getBoolean(R.bool.isPhone),
            minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        )
        setting.adsVideoDetailSetting.ads?.forEach { item ->
            val adsId = item.ads?.find { it.zoneId == channelZone }?.id ?: item.defaultId ?: return@forEach
            if (adsId.isEmpty() || item.index < 0) return@forEach
            val pool = "VideoContentScreen_AdsNativeVideoItem_$adsId"
            val adCount = dataCache.getAdCount(pool)
            if (item.showingCounter == null || item.showingCounter!! > adCount) {
                val i = findAdPosition(result, item.index)
                if (i >= 0) {
                    val ad = adsMap["$adsId-${item.index}"]?.apply {
                        withBadge(theme?.videoAd)
                    } ?: ScaledSponsoredItem(
                        adsId = adsId,
                        index = item.index,
                        sponsored = item.sponsored,
                        action = item.btn,
                        ratio = imageLoadedScore,
                        tag = channelZone,
                        key = pool,
                        palette = theme?.videoAd
                    ).apply {
                        // Only VideoContent and ContentBundle parents reach this point, because
                        // any other parent already produced a null zone and returned false.
                        when (parent) {
                            is VideoContent -> adsFactory.registerVideo(adsId, parent, this)
                            is ContentBundle -> adsFactory.registerContent(adsId, parent.content, this)
                        }
                    }
                    result.add(i, ad)
                }
            }
        }
        return resultSize < result.size
    }

    // Index 0 goes before the first content item, index n right after the n-th one;
    // the last list element is not scanned, -1 when no position is found.
    private fun findAdPosition(list: List<ListItem>, adIndex: Int): Int {
        // With an empty list, lastIndex is -1 and the loop never runs, so the result is -1. With
        // one row it is 0, which also finds nothing.
        val lastIndex = list.size - 1
        var position = 0
        var count = 0
        while (position < lastIndex) {
            if (isContentItem(list[position])) {
                // After the count is incremented, it is compared with adIndex again below, so this
                // first comparison can only match for adIndex 0. For example, with [C, C, C, X]
                // and adIndex 2, the count reaches 2 at position 1 and the method returns 2.
                if (count == adIndex) return position
                count++
                if (count == adIndex) return position + 1
            }
            position++
        }
        return -1
    }

    /**
     * Only these three row types count as content slots. Ad, progress and error rows are stepped
     * over.
     */
    private fun isContentItem(it: ListItem): Boolean {
        return it is ContentItem || it is VideoItem || it is VideoContentItem
    }

    /**
     * Every existing ad row is removed, and empty maps are passed, so every ad is created and
     * registered anew. Video ads are inserted only when includeVideoAds is true, because the `&&`
     * stops the call otherwise.
     */
    fun refreshAds(list: List<ListItem>, theme: ThemeConfig2?, layoutConfig: LayoutConfig, setting: Setting, parent: Any, includeVideoAds: Boolean): List<ListItem>? {
        val result = list.filterNot { it is ScaledAdItem || it is ScaledAdSlotItem || it is ScaledSponsoredItem }.toMutableList()
        val nativeAdded = insertNativeAds(result, theme, setting, emptyMap(), parent)
        val bannerAdded = insertBannerAds(result, theme, setting, emptyMap(), parent)
        val videoAdded = includeVideoAds && insertVideoAds(result, theme, layoutConfig, setting, emptyMap(), parent)
        // A size change on its own means old ads were removed even though none were added back. If
        // there was no size change and nothing was inserted, null is returned.
        return if (nativeAdded || bannerAdded || videoAdded || result.size != list.size) result else null
    }

    /**
     * change becomes true for any VideoContentItem, even when its followed state stays the same.
     * Each of these rows also has isHot reset to false.
     */
    fun updateFollowedPublishers(list: List<ListItem>, followedPublishers: List<Publisher>): List<ListItem>? {
        var change = false
        val result = list.map { item ->
            when (item) {
                is VideoContentItem -> {
                    change = true
                    val id = item.videoContent.publisherId
                    // A row with no publisherId is always treated as not followed.
                    val isFollowed = id != null && followedPublishers.any { it.id == id }
                    item.withLiked(liked = isFollowed, isHot = false)
                }
                else -> item
            }
        }
        return if (change) result else null
    }

    /**
     * Any existing ProgressItem is removed and one new one is appended at the end. Its flag is
     * true when no other rows remain, which includes a null input list.
     */
    fun withEmptyPlaceholder(items: List<ListItem>?, theme: ThemeConfig2?): List<ListItem> {
        val result = items?.filter { it !is ProgressItem } ?: emptyList()
        return result + ProgressItem(result.isEmpty(), theme?.tag)
    }

    /**
     * Rows are matched by equality of videoContent. Only matching rows change, keeping their liked
     * value and setting isHot to alpha0. If nothing matches, the result is null.
     */
    fun rebindVideoItem(items: List<ListItem>, videoContent: VideoContent, alpha0: Boolean): List<ListItem>? {
        var change = false
        val result = items.map { item ->
            when (item) {
                is VideoContentItem -> {
                    if (item.videoContent == videoContent) {
                        change = true
                        item.withLiked(liked = item.liked, isHot = alpha0)
                    } else item
                }
                else -> item
            }
        }
        return if (change) result else null
    }

    /**
     * Recomputes the three sizes that buildItems and insertNativeAds used at build time, so that
     * rows created earlier match a new layout or width.
     */
    fun resizeTitles(items: List<ListItem>, layoutConfig: LayoutConfig, titleSizeLayoutSetting: TitleSizeLayoutSetting): List<ListItem>? {
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val minWidth = minWidthProvider.get() / context.resources.getInteger(R.integer.scaleFactor)
        val imageLoadedScore = titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, minWidth)
        val titleSize = titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        val bodySize = titleSizeLayoutSetting.getTitleSize(LayoutConfig.LARGE, isPhone, minWidth)
        var change = false
        val result = items.map { item ->
            when (item) {
                is VideoContentItem -> {
                    change = true
                    item.withScore(imageLoadedScore)
                }
                is ScaledAdItem -> {
                    change = true
                    item.withTitleSizes(titleSize, bodySize)
                }
                is ScaledSponsoredItem -> {
                    change = true
                    item.withTitleSize(imageLoadedScore)
                }
                else -> item
            }
        }
        return if (change) result else null
    }

    /**
     * Returns null only when the list has no ContentItem or VideoContentItem. Otherwise both row
     * types receive the new user, which may be null.
     */
    fun updateUser(items: List<ListItem>, user: User?): List<ListItem>? {
        var change = false
        val result = items.map { item ->
            when (item) {
                is ContentItem -> {
                    change = true
                    item.withUser(user)
                }
                is VideoContentItem -> {
                    change = true
                    item.withUser(user)
                }
                else -> item
            }
        }
        return if (change) result else null
    }

    /**
     * Uses the same rule as updateUser. Only ContentItem and VideoContentItem rows take the new
     * placeholder, and null means neither type was present.
     */
    fun updateCommentPlaceHolder(items: List<ListItem>, commentPlaceHolder: String): List<ListItem>? {
        var change = false
        val result = items.map { item ->
            when (item) {
                is ContentItem -> {
                    change = true
                    item.withCommentPlaceHolder(commentPlaceHolder)
                }
                is VideoContentItem -> {
                    change = true
                    item.withCommentPlaceHolder(commentPlaceHolder)
                }
                else -> item
            }
        }
        return if (change) result else null
    }

    /**
     * Re-applies the theme colours to each themed row type and always returns a new list, even if
     * no row was themed.
     */
    fun bindDetailData(list: List<ListItem>, theme: ThemeConfig2?): List<ListItem> =
        list.map { item ->
            when(item) {
                is ProgressItem -> item.withStyle(theme?.tag)
                is VideoContentItem -> item.withExtra(theme?.fill)
                is ScaledAdItem -> item.withStyle(theme?.primary)
                is ScaledAdSlotItem -> item.withHeader(theme?.header)
                is ScaledSponsoredItem -> item.withBadge(theme?.videoAd)
                else -> item
            }
        }
}
