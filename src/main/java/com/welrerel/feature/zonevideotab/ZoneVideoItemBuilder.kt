/*
 * Builds and reshapes the rows of a zone's video tab: video rows from fetched content, a
 * channel-zone strip, native ads and banners driven by settings, placeholders, a progress footer
 * and message rows. Most transforms take the current list and return a new list, or null when
 * nothing changed, so a caller can skip an update. The strip and the ads are placed by counting
 * VideoItems only, so rows of other kinds never move an anchor. buildVideoItems drops every
 * non-video row, appends the new videos and then reinserts the strip and the ads, reusing earlier
 * ad rows when their uniqueId matches.
 */
package com.welrerel.feature.zonevideotab

import android.app.ActivityManager
import android.content.Context

import com.welrerel.R
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.zonecontent.subchannel.item.SubChannelItem
import com.welrerel.zonecontent.subchannel.item.SubChannelList
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.BannerZoneItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.repository.model.ChannelZone
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.Setting

/**
 * The providers, cache and resources are read when each method runs, not stored in advance, so
 * results follow the current screen values and cached ad counts.
 */
class ZoneVideoItemBuilder(
    private val _Context: Context,
    private val _TimeProvider: ValueProvider<Long>,
    private val _ScreenSizeProvider: ValueProvider<IntArray>,
    private val _MinWidthProvider: ValueProvider<Float>,
    private val _ImageUrlBuilder: ImageUrlBuilder,
    private val _ActivityManager: ActivityManager,
    private val _AdsFactory: AdsFactory,
    private val _DataCache: ContentCache
) {

    fun buildVideoItems(
        items: List<ListItem>,
        themeConfig: ThemeConfig2?,
        layoutConfig: LayoutConfig,
        setting: Setting,
        videoContents: List<VideoContent>,
        zoneId: String,
        channelZones: List<ChannelZone>?,
        channelZonePosition: Int?,
        isAdsEnabled: Boolean
    ): List<ListItem> {
        // Only VideoItems survive from the old list; ads, the strip, the footer and any other rows
        // are dropped here and the strip and ads are rebuilt below.
        val newVideoItems = items.filter { it is VideoItem }.toMutableList()
        // New videos continue the numbering of the kept ones: with 10 kept videos and 3 new
        // contents, the new items get positions 10, 11 and 12.
        val videoItemsSize = newVideoItems.size
        // The time is read once, so every item in this batch computes its displayed time against
        // the same reference.
        val videoContentTime = _TimeProvider.get()
        val screenSize = _ScreenSizeProvider.get()
        val isPhone = _Context.resources.getBoolean(R.bool.isPhone)
        // A float divided by an integer resource keeps its fraction; updateTitleSizes and
        // insertPrZoneAds repeat this formula, so their title sizes match the ones computed here.
        val minWidth = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        val textSize1 = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, minWidth)

        videoContents.forEachIndexed { index, videoContent ->
            val avatar = videoContent.avatar?.let {
                // The avatar URL is built only when the content has an avatar; its target width
                // comes from ImageChooser using the screen size and the low-RAM flag, otherwise
                // avatar stays null.
                _ImageUrlBuilder.buildUrl(
                    it.url,
                    it.width,
                    ImageChooser.getCoverSize(screenSize, _ActivityManager.isLowRamDevice),
                    null,
                    null
                )
            }
            val createTime = videoContent.getTime(_Context, videoContentTime)
            val videoItem = VideoItem(
                videoContent,
                avatar,
                createTime,
                textSize1,
                false,
                videoItemsSize + index,
                false,
                false,
                themeConfig?.shadow
            )
            newVideoItems.add(videoItem)
        }

        // The strip is inserted only when both the zones and a position are given; an empty zone
        // list is ignored inside insertChannelZoneGroup.
        if (channelZones != null && channelZonePosition != null) {
            insertChannelZoneGroup(newVideoItems, themeConfig, channelZones, channelZonePosition)
        }

        if (isAdsEnabled) {
            // Old ad rows are looked up by uniqueId so they can be reused rather than created and
            // registered again; if two share a uniqueId, associateBy keeps the later one.
            val oldNativeAdsMap = items.filterIsInstance<NativeAdItem>().associateBy { it.uniqueId }
            insertPrZoneAds(newVideoItems, themeConfig, setting, oldNativeAdsMap, zoneId)

            val oldPrBannersMap = items.filterIsInstance<NativeAdItem2>().associateBy { it.uniqueId }
            insertPrBanners(newVideoItems, themeConfig, setting, oldPrBannersMap, zoneId)
        }

        return newVideoItems
    }

    /**
     * Replaces any existing strip with a new one and returns null only when no strip was removed
     * and none was added.
     */
    fun insertChannelZones(
        items: List<ListItem>,
        themeConfig: ThemeConfig2?,
        channelZones: List<ChannelZone>,
        position: Int
    ): List<ListItem>? {
        val newItems = items.filter { it !is SubChannelList }.toMutableList()
        if (insertChannelZoneGroup(newItems, themeConfig, channelZones, position)
            || newItems.size != items.size
        ) {
            return newItems
        } else {
            return null
        }
    }

    /**
     * Strips all ad rows and inserts them again from settings with empty maps, so nothing is
     * reused and each inserted ad is newly created and passed to _AdsFactory; returns null only
     * when no ad was removed and none added.
     */
    fun insertAds(
        items: List<ListItem>,
        themeConfig: ThemeConfig2?,
        setting: Setting,
        zoneId: String
    ): List<ListItem>? {
        val newVideoItems = items.filter { it !is NativeAdItem && it !is NativeAdItem2 }.toMutableList()
        val isNativeAdsAdded = insertPrZoneAds(newVideoItems, themeConfig, setting, emptyMap(), zoneId)
        val isPrBannersAdded = insertPrBanners(newVideoItems, themeConfig, setting, emptyMap(), zoneId)

        if (isNativeAdsAdded || isPrBannersAdded || newVideoItems.size != items.size) {
            return newVideoItems
        } else {
            return null
        }
    }

    fun createPlaceholderItems(
        oldItems: List<ListItem>?,
        themeConfig: ThemeConfig2?
    ): List<ListItem>? {
        // Chỉ tạo placeholder items khi list chưa bắt đầu bằng placeholder
        if (oldItems == null || oldItems.isEmpty() || oldItems[0] !is BannerZoneItem) {
            // Five identical placeholder rows, each styled with the theme's footer value.
            return List(5) { BannerZoneItem(themeConfig?.footer) }
        }
        return null
    }

    fun appendFooter(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        val newItems = items.filter { it !is ProgressItem }
        // Exactly one footer ends the list; its flag is true when it is the only row, so an empty
        // input yields a single ProgressItem(true, ...).
        return newItems + ProgressItem(newItems.isEmpty(), themeConfig?.tag)
    }

    /**
     * Returns null when the list had no footer to remove.
     */
    fun removeFooter(items: List<ListItem>): List<ListItem>? {
        val newItems = items.filter { it !is ProgressItem }
        if (newItems.size != items.size) {
            return newItems
        } else {
            return null
        }
    }

    fun createErrorItems(themeConfig: ThemeConfig2?): List<ListItem> {
        return listOf(
            CommentItem(
                R.drawable.all_no_news_icon,
                _Context.getString(R.string.msgErrorNoVideo), themeConfig?.icon
            )
        )
    }

    fun createEmptyItems(): List<ListItem> {
        return listOf(ErrorItem(false))
    }

    /**
     * Recomputes title sizes: videos take the size for the current layout, native ads take both
     * the SMALL and LARGE sizes.
     */
    fun updateTitleSizes(
        items: List<ListItem>,
        layoutConfig: LayoutConfig,
        setting: Setting
    ): List<ListItem>? {
        val isPhone = _Context.resources.getBoolean(R.bool.isPhone)
        val minWidth = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        val videoItemTextSize = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, minWidth)
        val adItemSmallLayoutTextSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        val adItemLargeLayoutTextSize = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.LARGE, isPhone, minWidth)

        var isChanged = false
        val newItems = items.map { item ->
            when (item) {
                is VideoItem -> {
                    // The result counts as changed whenever any VideoItem or NativeAdItem exists,
                    // even if its size was already equal, so a non-null result does not prove
                    // values differ; NativeAdItem2 rows are left as they are.
                    isChanged = true
                    item.withTextSize(videoItemTextSize)
                }
                is NativeAdItem -> {
                    isChanged = true
                    item.setRatio(adItemSmallLayoutTextSize, adItemLargeLayoutTextSize)
                }
                else -> {
                    item
                }
            }
        }

        if (isChanged) {
            return newItems
        } else {
            return null
        }
    }

    fun refreshItems(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        // Unlike the other transforms this always returns a list. Branches are tried in order, so
        // a row that is also a BindableItem takes the first branch.
        val newItems = items.map { item ->
            when (item) {
                is BindableItem -> item.withBanner(themeConfig?.footer)
                is ProgressItem -> item.withStyle(themeConfig?.tag)
                is CommentItem -> item.withState(themeConfig?.icon)
                is VideoItem -> item.withTheme(themeConfig?.shadow)
                is SubChannelList -> item.withItems(
                    item.items.map { it.withTheme(themeConfig?.header, themeConfig?.unchecked) },
                    themeConfig?.header
                )
                is NativeAdItem -> item.setAdData(themeConfig?.primary)
                is NativeAdItem2 -> item.withExtra(themeConfig?.header)
                else -> item
            }
        }
        return newItems
    }

    /**
     * Inserts one SubChannelList holding an item per zone at the anchor found by counting videos,
     * and returns true only when the list grew.
     */
    private fun insertChannelZoneGroup(
        videoItems: MutableList<ListItem>,
        themeConfig: ThemeConfig2?,
        channelZones: List<ChannelZone>,
        channelZonePosition: Int
    ): Boolean {
        if (channelZones.isEmpty()) {
            return false
        }
        val oldVideoItemsSize = videoItems.size
        var videoCount = 0
        // Before the first video item for position 0, otherwise right after the position-th video item
        val idx = videoItems.foldIndexed(-1) { index, previousIdentifier, item ->
            if (previousIdentifier < 0) {
                // The last row is never chosen as an anchor, so if the target video is the final
                // row nothing is inserted; with a trailing footer the last video can still
                // qualify. Lists of size 0 or 1 never get an insertion.
                if (index >= videoItems.size - 1) {
                    previousIdentifier
                } else {
                    when {
                        item is VideoItem -> {
                            when {
                                // True only for position 0 at the first video, because every other
                                // match is caught right after the increment below.
                                videoCount == channelZonePosition -> index
                                // Example: position 2 in [V, V, V, V]: index 0 raises the count to
                                // 1, index 1 raises it to 2, which matches, so idx is 2 and the
                                // strip goes between the second and third videos.
                                ++videoCount == channelZonePosition -> index + 1
                                else -> previousIdentifier
                            }
                        }
                        else -> {
                            previousIdentifier
                        }
                    }
                }
            } else previousIdentifier
        }
        // A negative position, or fewer qualifying videos than the position, leaves idx at -1 and
        // the list untouched.
        if (idx >= 0) {
            val channelZoneItems = channelZones.map {
                SubChannelItem(it, false, themeConfig?.header, themeConfig?.unchecked)
            }
            videoItems.add(
                idx,
                SubChannelList(
                    channelZoneItems, false, themeConfig?.header
                )
            )
        }
        return oldVideoItemsSize < videoItems.size
    }

    /**
     * Walks the native ad settings in order and inserts at most one row per entry, returning true
     * when any row was added.
     */
    private fun insertPrZoneAds(
        videoItem: MutableList<ListItem>,
        themeConfig: ThemeConfig2?,
        authenticationSettings: Setting,
        oldNativeAdsMap: Map<String, NativeAdItem>,
        zoneId: String
    ): Boolean {
        val oldVideoItemsSize = videoItem.size
        val isPhone = _Context.resources.getBoolean(R.bool.isPhone)
        val minWidth = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        val adItemSmallLayoutTextSize = authenticationSettings.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, minWidth)
        val adItemLargeLayoutTextSize = authenticationSettings.titleSizeLayoutSetting.getTitleSize(LayoutConfig.LARGE, isPhone, minWidth)
        val ads = authenticationSettings.prZoneVideoNativeSetting.ads
        ads?.forEach {
            // The id of the first entry whose zoneId matches this zone wins; otherwise defaultId
            // is used.
            val adId = it.ads?.firstOrNull { denverAds -> denverAds.zoneId == zoneId }?.id ?: it.defaultId
            // Entries with no id, an empty id or a negative index are skipped.
            if (adId != null && adId.isNotEmpty() && it.index >= 0) {
                val dataKey = "ZoneVideoTabScreen_AdsNativeContentItem_$adId"
                val showingCounter = _DataCache.getAdCount(dataKey)

                // A null limit means no cap; otherwise the ad shows only while the cached count
                // for dataKey is below the limit, e.g. limit 3 with count 3 skips it.
                if (it.showingCounter == null || it.showingCounter > showingCounter) {
                    var videoCount = 0
                    // Before the first video item for index 0, otherwise right after the index-th video item
                    val idx = videoItem.foldIndexed(-1) { index, previousIdentifier, item ->
                        if (previousIdentifier < 0) {
                            if (index >= videoItem.size - 1) {
                                previousIdentifier
                            } else {
                                when {
                                    item is VideoItem -> {
                                        when {
                                            videoCount == it.index -> index
                                            ++videoCount == it.index -> index + 1
                                            else -> previousIdentifier
                                        }
                                    }
                                    else -> {
                                        previousIdentifier
                                    }
                                }
                            }
                        } else previousIdentifier
                    }

                    // When two entries share an index, the later one lands at the same idx and
                    // ends up before the earlier one.
                    if (idx >= 0) {
                        // Old rows are matched by a key built from the ad id and the index,
                        // against the map keyed by uniqueId.
                        val ad = oldNativeAdsMap.get("$adId-${it.index}")
                        if (ad != null) {
                            ad.setAdData(themeConfig?.primary)
                            videoItem.add(idx, ad)
                        } else {
                            val newAd = NativeAdItem(
                                adId, it.index, it.sponsored, it.openType, it.allowReport,
                                adItemSmallLayoutTextSize, adItemLargeLayoutTextSize,
                                zoneId, dataKey, authenticationSettings.prZoneVideoNativeSetting.reportMessage,
                                authenticationSettings.prZoneVideoNativeSetting.reportDialogMessage,
                                false, false, themeConfig?.primary
                            )
                            // Only newly created rows are passed to _AdsFactory; reused rows skip
                            // this call.
                            _AdsFactory.withUniqueIdAndReport(
                                adId, "zonevideo_-1_$zoneId", newAd
                            )
                            videoItem.add(idx, newAd)
                        }
                    }
                }
            }
        }
        return oldVideoItemsSize < videoItem.size
    }

    /**
     * Banner counterpart of insertPrZoneAds, using the banner setting, its own dataKey prefix and
     * NativeAdItem2 rows; it runs after the native ads, so a banner sharing an index with an ad
     * lands before it.
     */
    private fun insertPrBanners(
        videoItems: MutableList<ListItem>,
        themeConfig: ThemeConfig2?,
        authenticationSettings: Setting,
        oldPrBannersMap: Map<String, NativeAdItem2>,
        zoneId: String
    ): Boolean {
        val oldItemsCount = videoItems.size
        val ads = authenticationSettings.prZoneVideoBannerSetting.ads
        ads?.forEach {
            val adId = it.ads?.firstOrNull { denverAds -> denverAds.zoneId == zoneId }?.id ?: it.defaultId
            if (adId != null && adId.isNotEmpty() && it.index >= 0) {
                val dataKey = "ZoneVideoTabScreen_PrBannerItem_$adId"
                val showingCounter = _DataCache.getAdCount(dataKey)
                // The limit is reached, so this entry is skipped and the loop moves on to the next
                // one.
                if (it.showingCounter != null && it.showingCounter <= showingCounter) {
                    return@forEach
                }
                var videoCount = 0
                // Before the first video item for index 0, otherwise right after the index-th video item
                val idx = videoItems.foldIndexed(-1) { index, previous, item ->
                    if (previous < 0) {
                        if (index >= videoItems.size - 1) {
                            previous
                        } else {
                            when {
                                item is VideoItem -> {
                                    when {
                                        videoCount == it.index -> index
                                        ++videoCount == it.index -> index + 1
                                        else -> previous
                                    }
                                }
                                else -> {
                                    previous
                                }
                            }
                        }
                    } else previous
                }

                if (idx >= 0) {
                    // A previous banner with the same id and index is reused; otherwise a new one
                    // is created and registered below.
                    val oldBanner = oldPrBannersMap.get("$adId-${it.index}")
                    if (oldBanner != null) {
                        oldBanner.withExtra(themeConfig?.header)
                        videoItems.add(idx, oldBanner)
                    } else {
                        val newBannerItem = NativeAdItem2(
                            adId, it.index, it.openType, zoneId, dataKey, false, themeConfig?.header
                        )
                        _AdsFactory.withUniqueIdAndReport(
                            adId, "zonevideo_-1_$zoneId", newBannerItem
                        )
                        videoItems.add(idx, newBannerItem)
                    }
                }
            }
        }
        // True when at least one banner was inserted.
        return oldItemsCount < videoItems.size
    }

}
