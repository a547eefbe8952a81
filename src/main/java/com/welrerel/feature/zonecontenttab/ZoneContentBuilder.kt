/*
 * Builds and updates the row list of a zone content feed: article rows made from content items,
 * plus ads, section boxes, coverage groups, read-article rows, channel-zone rows, a personal
 * banner and publisher suggestions. Article rows come from one private pass that picks a row type
 * for each content by layout and by a count of rows since the last triple cell. The placement of
 * ads, sections and the other extra rows is handed to ZoneContentBuilder2 insert calls, which
 * change the list in the order they run. The update methods share one pattern: strip one kind of
 * row, ask for it again, and return null when neither step changed anything, so callers can keep
 * the list they already have.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.feature.zonecontenttab.item.adId
import com.welrerel.feature.zonecontenttab.item.withTheme
import android.app.ActivityManager
import android.content.Context
import android.text.format.DateUtils

import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.app.util.TimeUtil
import com.welrerel.zonecontent.subchannel.item.SubChannelList
import com.welrerel.item.CommentItem
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.zonecontenttab.item.ActionGroupItem
import com.welrerel.feature.zonecontenttab.item.ActionItem
import com.welrerel.feature.zonecontenttab.item.AdsVideoItem
import com.welrerel.feature.zonecontenttab.item.BannerZoneItem
import com.welrerel.feature.zonecontenttab.item.BindableItem
import com.welrerel.feature.zonecontenttab.item.CardToggleItem
import com.welrerel.feature.zonecontenttab.item.ClusterTitleItem
import com.welrerel.feature.zonecontenttab.item.ContentZoneItem
import com.welrerel.feature.zonecontenttab.item.ZoneGroup
import com.welrerel.feature.zonecontenttab.item.FollowPublisherList
import com.welrerel.feature.zonecontenttab.item.ReadGroupContentItem
import com.welrerel.feature.zonecontenttab.item.IndexedItem
import com.welrerel.feature.zonecontenttab.item.InfographicItem
import com.welrerel.feature.zonecontenttab.item.MessageItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.item.SectionItem
import com.welrerel.feature.zonecontenttab.item.TopicGroupContentItem
import com.welrerel.feature.zonecontenttab.item.TopicZoneDetailItem
import com.welrerel.feature.zonecontenttab.item.TopicZoneItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem2
import com.welrerel.feature.zonecontenttab.item.ZoneContentItem2
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.feature.zonecontenttab.item.GroupActionItem
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.repository.model.ChannelZone
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.MultiPoll
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.getStepToShowTripleCell

/**
 * The class keeps no mutable state of its own. Each call reads the providers afresh, so results
 * follow the current time, screen size and minimum width.
 */
class ZoneContentBuilder(
        private val _Context: Context,
        private val _TimeProvider: ValueProvider<Long>,
        private val _ScreenSizeProvider: ValueProvider<IntArray>,
        private val _MinWidthProvider: ValueProvider<Float>,
        private val _ImageUrlBuilder: ImageUrlBuilder,
        private val _ActivityManager: ActivityManager,
        private val _AdsFactory: AdsFactory,
        private val _DataCache: ContentCache
) {
    /**
     * Builds the first article rows for a fresh list. isMainZone is passed to appendArticleItems
     * as its time-label switch. Returns an empty list rather than a partial one when no content
     * item produced a row, e.g. when none of the entries is a Content.
     */
    fun buildItems(themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig, devModeConfig: DevModeConfig, setting: Setting, contents: List<ContentItem>, isMainZone: Boolean): List<ListItem> {
        val items: MutableList<ListItem> = arrayListOf()

        val buildResult = appendArticleItems(items, themeConfig, layoutConfig, devModeConfig, setting, contents, _TimeProvider.get(), _ScreenSizeProvider.get(), isMainZone)
        if (!buildResult) {
            return emptyList()
        }
        return items
    }

    /**
     * Rebuilds the feed after new content arrives. It keeps the reusable rows of the old list,
     * appends rows for the new contents after them, then runs the insert steps in a fixed order,
     * each seeing the rows added by the ones before. When the new contents yield no article row,
     * the result is empty and the old rows are dropped with it.
     */
    fun arrangeItems(items: List<ListItem>,
                     themeConfig: ThemeConfig2?,
                     layoutConfig: LayoutConfig,
                     devModeConfig: DevModeConfig,
                     setting: Setting,
                     contents: List<ContentItem>,
                     contentIds: Set<String>,
                     readContent: List<Content>,
                     blockPubIds: Set<Int>,
                     isMainZone: Boolean,
                     zoneId: String,
                     clusters: List<Any>?,
                     channelZones: List<ChannelZone>?,
                     zoneToFollow: Int?,
                     isMaintenance: Boolean,
                     initFollowedPublishers: List<Publisher>?,
                     followedPublishers: List<Publisher>?,
                     zoneUpdateFollow: Int?,
                     suggestPublishers: List<Publisher>?,
                     user: User?,
                     isInitial: Boolean,
                     isVideoTabType: Boolean,
                     autoNewsSetting: Int): List<ListItem> {
        val listClusters = setting.clusterSetting
        val newWhilelist = listClusters._Whitelist
        // Coverages show for zones outside the whitelist that are blacklisted or match a default entry
        var showCoverages = false
        if (!listClusters.isDisable && (newWhilelist != null && !newWhilelist.contains(zoneId) || newWhilelist == null)) {
            showCoverages = listClusters._BlackList?.contains(zoneId) == true
            // A default entry matches by substring. With an entry "sport", a zone id "sport_live"
            // turns coverages on even when the blacklist does not name it.
            listClusters._Default?.forEach {
                if (zoneId.contains(it)) {
                    showCoverages = true
                }
            }
        }
        // Only the index row, article rows and coverage rows survive from the old list. Loading
        // groups are always kept, while finished groups and videos are kept only while coverages
        // show. Ads, sections, banners and all other rows are dropped here and left to the insert
        // steps below.
        val dstItem = mutableListOf<ListItem>().also { dstItem ->
            items.filterTo(dstItem) { item: ListItem ->
                item is IndexedItem ||
                        item is ZoneArticleItem || item is ContentZoneItem || item is ZoneArticleItem2 ||
                        (item is ZoneGroup && (item.isLoading || showCoverages))
                        || (item is VideoItem && showCoverages)
            }
        }
        // Read once so every row built in this pass uses the same now and screen size.
        val intTimeNow: Long = _TimeProvider.get()
        val screenSize: IntArray = _ScreenSizeProvider.get()
        // The smaller screen width (dp) over the width the text sizes are set for (R.integer.scaleFactor)
        // scales the text sizes: 360 over 360 gives 1.
        val maxItemWidth: Float = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        // Ids of groups that have finished loading and ids of videos already present are taken
        // from the old list and passed to the coverage step.
        val groups: List<String?> = items.filter { it is ZoneGroup && !it.isLoading }
                .map { it as ZoneGroup }
                .map { it.zoneId }
        val videoIds: List<String?> = items.filterIsInstance<VideoItem>().map { it.videoContent.videoId }
        // dstItem still holds the old article rows, so countTrailingCells continues the
        // triple-cell rhythm from where the previous page stopped. Here isInitial is the
        // time-label switch.
        if (!appendArticleItems(dstItem, themeConfig, layoutConfig, devModeConfig, setting, contents,
                intTimeNow, screenSize, isInitial)
        ) {
            return emptyList()
        }
        if (showCoverages) {
            // A failure while inserting coverages is swallowed and switches showCoverages off. The
            // cluster step below then falls back to insertSectionBoxesWithLimit, and whatever rows
            // dstItem holds are still returned.
            try {
                ZoneContentBuilder2.insertSectionCoverages(
                        _Context,
                        screenSize,
                        contents,
                        dstItem,
                        setting,
                        contentIds,
                        readContent.map { it.contentId }.toSet(),
                        blockPubIds,
                        clusters ?: emptyList(),
                        _ImageUrlBuilder,
                        _ActivityManager,
                        intTimeNow,
                        maxItemWidth,
                        themeConfig,
                        layoutConfig,
                        devModeConfig,
                        user,
                        autoNewsSetting,
                        groups,
                        videoIds,
                        _DataCache,
                        zoneId, isInitial
                )
            } catch (ex: Exception) {
                showCoverages = false
            }
        }
        // Ad rows are placed only on the main zone. The old list's ad rows of each kind go along
        // as maps keyed by adId; when two rows share an id, associateBy keeps the last one.
        if (isMainZone) {
            ZoneContentBuilder2.insertPrZoneContentNativeAds(
                    _Context,
                    _AdsFactory,
                    _DataCache,
                    maxItemWidth,
                    dstItem,
                    themeConfig,
                    layoutConfig,
                    setting,
                    items.filterIsInstance<NativeAdItem>().associateBy { it.adId },
                    zoneId
            )
            ZoneContentBuilder2.insertBannerAds(
                    _AdsFactory,
                    _DataCache,
                    dstItem,
                    themeConfig,
                    layoutConfig,
                    setting,
                    items.filterIsInstance<NativeAdItem2>().associateBy { it.adId },
                    zoneId
            )
            // Video ads also need a video tab.
            if (isVideoTabType) {
                ZoneContentBuilder2.insertVideoAds(
                        _Context,
                        _AdsFactory,
                        _DataCache,
                        maxItemWidth,
                        dstItem,
                        themeConfig,
                        layoutConfig,
                        setting,
                        items.filterIsInstance<AdsVideoItem>().associateBy { it.adId },
                        zoneId
                )
            }
        }
        // Without cluster data no section boxes are placed. With coverages shown the unlimited
        // variant is used, otherwise the limited one, which also receives isInitial.
        if (clusters != null) {
            if (showCoverages) {
                ZoneContentBuilder2.insertSectionBoxes(
                        _Context,
                        _ImageUrlBuilder,
                        _ActivityManager,
                        intTimeNow,
                        screenSize,
                        maxItemWidth,
                        dstItem,
                        themeConfig,
                        layoutConfig,
                        devModeConfig,
                        setting,
                        contentIds,
                        readContent.map { it.contentId }.toSet(),
                        blockPubIds,
                        clusters,
                        user
                )
            } else {
                ZoneContentBuilder2.insertSectionBoxesWithLimit(
                        _Context,
                        _ImageUrlBuilder,
                        _ActivityManager,
                        intTimeNow,
                        screenSize,
                        maxItemWidth,
                        dstItem,
                        themeConfig,
                        layoutConfig,
                        devModeConfig,
                        setting,
                        contentIds,
                        readContent.map { it.contentId }.toSet(),
                        blockPubIds,
                        clusters,
                        user, isInitial
                )
            }
        }

        // Read articles appear only when the setting allows at least one item and there is read
        // content.
        if (setting.readArticleSetting.numberOfItems > 0 && readContent.isNotEmpty()) {
            ZoneContentBuilder2.insertReadArticles(
                    _Context,
                    _ImageUrlBuilder,
                    _ActivityManager,
                    intTimeNow,
                    screenSize,
                    maxItemWidth,
                    dstItem,
                    themeConfig,
                    layoutConfig,
                    setting,
                    readContent,
                    zoneId
            )
        }

        // Channel zones need both the zone list and the zone to follow.
        if (channelZones != null && zoneToFollow != null) {
            ZoneContentBuilder2.insertChannelZones(
                    dstItem,
                    themeConfig,
                    layoutConfig,
                    channelZones,
                    zoneToFollow
            )
        }
        // The personal banner is skipped during maintenance.
        if (!isMaintenance) {
            ZoneContentBuilder2.insertPersonalBanner(dstItem,
                    themeConfig, layoutConfig, setting, user, zoneId)
        }
        // Publisher suggestions need all three publisher lists; zoneUpdateFollow may still be
        // null.
        if (initFollowedPublishers != null && followedPublishers != null && suggestPublishers != null) {
            ZoneContentBuilder2.insertSuggestPublishers(
                    dstItem,
                    themeConfig,
                    layoutConfig,
                    setting,
                    initFollowedPublishers,
                    followedPublishers,
                    zoneUpdateFollow,
                    suggestPublishers,
                    zoneId
            )
        }
        return dstItem
    }

    /**
     * Strips every ad row and places ads again with empty maps, so no old ad row is handed to the
     * insert calls. Returns null when no insert returned true and the size is unchanged. E.g. a
     * list without ad rows where nothing is inserted stays as it is, while a list that lost two ad
     * rows and got none back returns the shorter list.
     */
    fun refreshAdItems(items: List<ListItem>, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig, setting: Setting,
                       zoneId: String, isVideoTabType: Boolean): List<ListItem>? {
        val newItems: MutableList<ListItem> = items.filterNot { it is NativeAdItem || it is NativeAdItem2 || it is AdsVideoItem }.toMutableList()
        val maxItemWidth: Float = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        val insertedNativeAds = ZoneContentBuilder2.insertPrZoneContentNativeAds(_Context, _AdsFactory, _DataCache, maxItemWidth,
                newItems, themeConfig, layoutConfig, setting, emptyMap(), zoneId)
        // Only the OR of the three flags is read, so which call's result each variable holds does
        // not change the return value.
        val insertedVideoAds = ZoneContentBuilder2.insertBannerAds(_AdsFactory, _DataCache, newItems, themeConfig, layoutConfig,
                setting, emptyMap(), zoneId)
        // Video ads are tried only on a video tab; otherwise this flag is false.
        val insertedBannerAds = if (isVideoTabType) {
            ZoneContentBuilder2.insertVideoAds(_Context, _AdsFactory, _DataCache, maxItemWidth, newItems, themeConfig,
                    layoutConfig, setting, emptyMap(), zoneId)
        } else {
            false
        }
        // The size is compared too, because removing ads with nothing put back is still a change
        // worth returning.
        return if (!insertedNativeAds && !insertedVideoAds && !insertedBannerAds && newItems.size == items.size) null else newItems
    }

    /**
     * Rebuilds the whole list from the article rows already in coverageItems rather than from new
     * content. Returns null, meaning keep the current list, for a null list, for a list led by a
     * progress, error or comment row, and when no article row can be rebuilt. An empty list also
     * ends in null for that last reason. A list led by a BindableItem goes to fillPlaceholderItems
     * instead.
     */
    fun arrangeCoverageItems(coverageItems: List<ListItem>?,
                    themeConfig: ThemeConfig2?,
                    layoutConfig: LayoutConfig,
                    devModeConfig: DevModeConfig,
                    setting: Setting,
                    contentIds: Set<String>,
                    readContent: List<Content>,
                    blockPubIds: Set<Int>,
                    isMainZone: Boolean,
                    zoneId: String,
                    clusters: List<Any>?,
                    channelZones: List<ChannelZone>?,
                    zoneToFollow: Int?,
                    isMaintenance: Boolean,
                    initFollowedPublishers: List<Publisher>?,
                    followedPublishers: List<Publisher>?,
                    zoneUpdateFollow: Int?,
                    suggestPublishers: List<Publisher>?,
                    user: User?,
                    isInitial: Boolean,
                    isVideoTabType: Boolean,
                    showVideoAds: Boolean): List<ListItem>? {
        if (coverageItems != null && coverageItems.isNotEmpty()) {
            val first = coverageItems.first()
            if (first is ProgressItem || first is ErrorItem || first is CommentItem) {
                return null
            }
            if (first is BindableItem) {
                return fillPlaceholderItems(coverageItems, themeConfig, layoutConfig)
            }
        }

        val intTimeNow: Long = _TimeProvider.get()
        val screenSize: IntArray = _ScreenSizeProvider.get()
        val newItems = ArrayList<ListItem>((coverageItems ?: emptyList()).size + (channelZones ?: emptyList()).size)
        if (coverageItems == null) {
            return null
        }
        val contents = mutableListOf<ContentItem>()
        // Each article row is turned back into a ContentItem with its content, index, view type
        // and cluster flag, and all other rows are dropped. The rows are then rebuilt in their old
        // order with the current theme, layout and sizes.
        coverageItems.mapNotNullTo(contents, { when (it) {
            is ZoneArticleItem -> ContentItem(it.content, it.index, it.viewType, it.isCluster)
            is ContentZoneItem -> ContentItem(it.content, it.index, it.viewType, it.isCluster)
            is ZoneArticleItem2 -> ContentItem(it.content, it.index, it.viewType, it.isCluster)
            else -> null
        }
        })
        // newItems starts empty, so countTrailingCells gives -1 and the triple-cell count restarts
        // from the first row. Here isVideoTabType is the time-label switch.
        val buildResult = appendArticleItems(newItems, themeConfig, layoutConfig, devModeConfig, setting, contents, intTimeNow, screenSize, isVideoTabType)

        if (!buildResult) {
            return null
        }
        // On the initial pass only the article rows are returned, with no coverage groups, ads or
        // extra rows.
        if (isInitial) {
            return newItems
        }
        val listClusters = setting.clusterSetting
        val newWhilelist = listClusters._Whitelist
        // Same coverage rule as in arrangeItems, with its flag kept local to this block.
        if (!listClusters.isDisable && (newWhilelist != null && !newWhilelist.contains(zoneId) || newWhilelist == null)) {
            var showCoverages: Boolean = listClusters._BlackList?.contains(zoneId) == true
            listClusters._Default?.forEach {
                if (zoneId.contains(it)) {
                    showCoverages = true
                }
            }

            if (showCoverages) {
                // Keys are positions in the old list, not in newItems. E.g. a loading group that
                // sat at index 4 of coverageItems is handed to insertGroupedItems under key 4.
                val indexMap = hashMapOf<Int, ZoneGroup>()
                if (coverageItems.isNotEmpty()) {
                    for (index in 0 until coverageItems.size) {

                        val item = coverageItems[index]
                        if (item is ZoneGroup && item.isLoading) {
                            indexMap.put(index, item)
                        }
                    }
                }
                if (indexMap.isNotEmpty()) {
                    ZoneContentBuilder2.insertGroupedItems(newItems, indexMap, layoutConfig)
                }
            }
        }

        val maxItemWidth: Float = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        // Ads again only on the main zone; video ads here follow showVideoAds rather than the tab
        // type.
        if (isMainZone) {
            ZoneContentBuilder2.insertPrZoneContentNativeAds(
                    _Context,
                    _AdsFactory,
                    _DataCache,
                    maxItemWidth,
                    newItems,
                    themeConfig,
                    layoutConfig,
                    setting,
                    coverageItems.filterIsInstance<NativeAdItem>().associateBy { it.adId },
                    zoneId
            )
            ZoneContentBuilder2.insertBannerAds(
                    _AdsFactory,
                    _DataCache,
                    newItems,
                    themeConfig,
                    layoutConfig,
                    setting,
                    coverageItems.filterIsInstance<NativeAdItem2>().associateBy { it.adId },
                    zoneId
            )
            if (showVideoAds) {
                ZoneContentBuilder2.insertVideoAds(
                        _Context,
                        _AdsFactory,
                        _DataCache,
                        maxItemWidth,
                        newItems,
                        themeConfig,
                        layoutConfig,
                        setting,
                        coverageItems.filterIsInstance<AdsVideoItem>().associateBy { it.adId },
                        zoneId
                )
            }
        }
        // Only the limited variant is used here, whatever the coverage rule says, and it receives
        // isVideoTabType as its last flag.
        if (clusters != null) {
            ZoneContentBuilder2.insertSectionBoxesWithLimit(
                    _Context,
                    _ImageUrlBuilder,
                    _ActivityManager,
                    intTimeNow,
                    screenSize,
                    maxItemWidth,
                    newItems,
                    themeConfig,
                    layoutConfig,
                    devModeConfig,
                    setting,
                    contentIds,
                    readContent.map { it.contentId }.toSet(),
                    blockPubIds,
                    clusters,
                    user, isVideoTabType
            )
        }

        if (setting.readArticleSetting.numberOfItems > 0 && readContent.isNotEmpty()) {
            ZoneContentBuilder2.insertReadArticles(
                    _Context,
                    _ImageUrlBuilder,
                    _ActivityManager,
                    intTimeNow,
                    screenSize,
                    maxItemWidth,
                    newItems,
                    themeConfig,
                    layoutConfig,
                    setting,
                    readContent,
                    zoneId
            )
        }

        if (channelZones != null && zoneToFollow != null) {
            ZoneContentBuilder2.insertChannelZones(
                    newItems,
                    themeConfig,
                    layoutConfig,
                    channelZones,
                    zoneToFollow
            )
        }
        if (!isMaintenance) {
            ZoneContentBuilder2.insertPersonalBanner(newItems,
                    themeConfig, layoutConfig, setting, user, zoneId)
        }
        if (initFollowedPublishers != null && followedPublishers != null && suggestPublishers != null) {
            ZoneContentBuilder2.insertSuggestPublishers(
                    newItems,
                    themeConfig,
                    layoutConfig,
                    setting,
                    initFollowedPublishers,
                    followedPublishers,
                    zoneUpdateFollow,
                    suggestPublishers,
                    zoneId
            )
        }

        return newItems
    }

    /**
     * Replaces the channel-zone rows: every SubChannelList is removed, and insertChannelZones may
     * add fresh ones for zoneIdToUpdate. The new list is returned if rows were inserted or any
     * were removed; with neither, null tells the caller nothing changed.
     */
    fun filterChannelZoneItems(items: List<ListItem>, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig, channelZones: List<ChannelZone>, zoneIdToUpdate: Int): List<ListItem>? {
        val newItems: MutableList<ListItem> = items.filterNot { it is SubChannelList }.toMutableList()
        val inserted = ZoneContentBuilder2.insertChannelZones(newItems, themeConfig, layoutConfig, channelZones, zoneIdToUpdate)
        return if (inserted || newItems.size != items.size) newItems else null
    }

    /**
     * Same pattern for polls: all PollItemBase rows go, and the multi-poll is inserted again with
     * a fresh time, screen size and width ratio.
     */
    fun filterPollItems(items: List<ListItem>,
                        themeConfig: ThemeConfig2?,
                        layoutConfig: LayoutConfig,
                        setting: Setting,
                        blockPubIds: Set<Int>,
                        multiPoll: MultiPoll,
                        user: User?): List<ListItem>? {
        val newItems: MutableList<ListItem> = items.filterNot { it is PollItemBase }.toMutableList()
        val insertedPoll = ZoneContentBuilder2.insertMultiPoll(
                _Context,
                _ImageUrlBuilder,
                _ActivityManager,
                _TimeProvider.get(),
                _ScreenSizeProvider.get(),
                _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor),
                newItems,
                themeConfig,
                layoutConfig,
                setting,
                blockPubIds,
                multiPoll,
                user
        )
        return if (insertedPoll || newItems.size != items.size) newItems else null
    }

    /**
     * Same pattern for the personal-banner rows, which here means the MessageItem and ActionItem
     * rows.
     */
    fun filterUserItems(items: List<ListItem>, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig,
                        setting: Setting, user: User?, zoneId: String): List<ListItem>? {
        val newItems: MutableList<ListItem> = items.filterNot { it is MessageItem || it is ActionItem }.toMutableList()
        val inserted = ZoneContentBuilder2.insertPersonalBanner(newItems, themeConfig, layoutConfig, setting, user, zoneId)
        return if (inserted || newItems.size != items.size) newItems else null
    }

    /**
     * Only suggest-type sections are removed, together with the publisher lists and card toggles,
     * so other SectionItem rows stay.
     */
    fun filterPublisherItems(items: List<ListItem>, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig, setting: Setting, initFollowedPublishers: List<Publisher>, followedPublishers: List<Publisher>, zoneUpdateFollow: Int?, suggestPublishers: List<Publisher>, zoneId: String): List<ListItem>? {
        val newItems: MutableList<ListItem> = items.filterNot { (it is SectionItem && it.type == SectionItem.SectionType.SUGGEST) || it is FollowPublisherList || it is CardToggleItem }.toMutableList()
        val inserted = ZoneContentBuilder2.insertSuggestPublishers(newItems, themeConfig, layoutConfig, setting, initFollowedPublishers, followedPublishers, zoneUpdateFollow, suggestPublishers, zoneId)
        return if (inserted || newItems.size != items.size) newItems else null
    }

    /**
     * Drops the same rows as filterUserItems without putting a banner back. It always returns a
     * list, which is empty when nothing else remains.
     */
    fun removeSpecialItems(items: List<ListItem>): List<ListItem> {
        return items.filterNot { it is MessageItem || it is ActionItem }
    }

    /**
     * Returns a screen of placeholder rows: ten PromoZoneItems for SMALL and five BannerZoneItems
     * for any other layout. A null or empty list also gets them. If the list already starts with
     * the placeholder that matches the layout, null is returned. E.g. a list led by PromoZoneItems
     * after a switch to LARGE gets five BannerZoneItems, while the same list under SMALL gives
     * null.
     */
    fun fillPlaceholderItems(list: List<ListItem>?, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig): List<ListItem>? {
        var res: List<ListItem>? = null
        if (list == null || (list.isEmpty() || (!(list[0] is PromoZoneItem && layoutConfig == LayoutConfig.SMALL) && !(list[0] is BannerZoneItem && layoutConfig == LayoutConfig.LARGE)))) {
            if (layoutConfig == LayoutConfig.SMALL) {
                res = List<ListItem>(10) { PromoZoneItem(themeConfig?.footer) }
            } else {
                res = List<ListItem>(5) { BannerZoneItem(themeConfig?.footer) }
            }
        }
        return res
    }

    /**
     * Guarantees exactly one progress row, placed at the end, by removing any existing ones first.
     * Its first argument is true only when no other row remains; e.g. an empty input yields a
     * single ProgressItem built with true.
     */
    fun addFooterItem(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        val filtered = items.filterNot { it is ProgressItem }.toMutableList()
        return listOf(
                *filtered.toTypedArray(),
                ProgressItem(filtered.isEmpty(), themeConfig?.tag)
        )
    }

    /**
     * Restyles every row with the matching part of the theme, keeping order and count. when takes
     * the first matching branch, so a row that matches several of the checked types gets only the
     * earliest branch's restyle, and moving a branch can change which one applies. Rows of
     * unlisted types pass through as they are, and a null themeConfig passes null for every style.
     */
    fun refreshItems(items: List<ListItem>, themeConfig: ThemeConfig2?): List<ListItem> {
        return items.fold(ArrayList<ListItem>(items.size)) { container, item ->
            when (item) {
                is ProgressItem -> item.withStyle(themeConfig?.tag)
                is CommentItem -> item.withState(themeConfig?.icon)
                is ZoneItem -> item.withOptions(themeConfig?.border)
                is SectionItem -> item.withFooter(themeConfig?.hint)
                is TopicZoneItem -> item.withItem(themeConfig?.colors)
                is TopicZoneDetailItem -> item.withItemAndDetail(themeConfig?.colors, themeConfig?.unchecked)
                is IndexedItem -> item.copyWithExtra(themeConfig?.imageTheme)
                is SubChannelList -> item.copy(item.items.map { it.copy(themeConfig?.header, themeConfig?.unchecked) }, themeConfig?.header)
                is VideoItem -> item.withTheme(themeConfig?.shadow)
                is MessageItem -> item.withTheme(themeConfig?.message)
                is ActionItem -> item.copyWithExtras(themeConfig?.message, themeConfig?.unchecked)
                is GroupActionItem -> item.copyWithExtra(themeConfig?.colors)
                is ActionGroupItem -> item.copyWithExtra(themeConfig?.colors, themeConfig?.unchecked)
                is BindableItem -> item.withBanner(themeConfig?.footer)
                is FollowPublisherList -> item.copyWith(item.followPublisherItems.map { it.copyWith(themeConfig?.elevation, themeConfig?.outline) }, themeConfig?.header)
                is CardToggleItem -> item.withCard(themeConfig?.colors)
                is PollItemBase -> item.withTheme(themeConfig?.background, themeConfig?.underline)
                is PromoZoneItem -> item.withTheme(themeConfig?.footer)
                is InfographicItem -> item.withTheme(themeConfig?.infographic)
                is NativeAdItem -> item.withTheme(themeConfig?.primary)
                is AdsVideoItem -> item.withTheme(themeConfig?.videoAd)
                is NativeAdItem2 -> item.withExtra(themeConfig?.header)
                is ZoneGroup -> item.withHeader(themeConfig?.coverages)
                else -> item
            }.also { i ->
                container.add(i)
            }
            // Returning the same container at each step makes the fold act as a map into one list.
            container
        }
    }

    /**
     * Removes progress rows and returns null when there were none, so the caller keeps its list.
     */
    fun removeHeaderItems(items: List<ListItem>): List<ListItem>? {
        val filtered = items.filterNot { it is ProgressItem }
        return if (filtered.size == items.size) null else filtered
    }

    /**
     * Same rule for IndexedItem rows.
     */
    fun removeBannerItems(items: List<ListItem>): List<ListItem>? {
        val filtered = items.filterNot { it is IndexedItem }
        return if (filtered.size == items.size) null else filtered
    }

    /**
     * Removes the row for a dismissed content id, or its whole cluster when too little of the
     * cluster would remain. Returns null when no ZoneItem carries that id. Rows of other ZoneItem
     * kinds match no branch, so an unchanged copy is returned. An empty result becomes the single
     * no-content comment row.
     */
    fun removeClusterItem(items: List<ListItem>, themeConfig: ThemeConfig2?, contentId: String): List<ListItem>? {
        // Find the first item showing contentId
        val mutableItems = items.toMutableList()
        val item = items.find { it is ZoneItem && it.content.contentId == contentId } ?: return null
        when (item) {
            is ZoneArticleItem,
            is ContentZoneItem,
            is ZoneArticleItem2 -> ({
                // The lambda is invoked at once, so this acts as a plain block.
                mutableItems.remove(item)
            })()

            is ReadGroupContentItem -> {
                // Counts the rows that matchesCluster accepts for this group. With four or more,
                // only this row goes; with three or fewer, every matching row is removed, e.g. a
                // count of 3 clears the whole group.
                val groupContentCount = mutableItems.count { it.matchesCluster(item.groupId) }
                if (groupContentCount > 3) {
                    // A pinned row hands its pin to the row after it before it is removed.
                    if (item.isPinned) {
                        // Assumes the item after the first one in the group is a
                        // ReadGroupContentItem. If it is another type the cast throws, and if the
                        // removed item is last the index is out of range.
                        val index = mutableItems.indexOfFirst { it == item } + 1
                        val nextItem = mutableItems[index] as ReadGroupContentItem
                        mutableItems.removeAt(index)
                        mutableItems.add(index, nextItem.withPinned(true))
                    }
                    mutableItems.remove(item)
                } else {
                    mutableItems.removeAll { it.matchesCluster(item.groupId) }
                }
            }
            is ZoneContentItem2 -> ({
                // Same count rule as for ReadGroupContentItem, also keyed by the group id.
                val zoneContentCount = mutableItems.count { it.matchesCluster(item.groupId) }
                if (zoneContentCount > 3) {
                    if (item.isPinned) {
                        val index = mutableItems.indexOfFirst { it == item } + 1
                        // Same rule as above: the next item must be a ReadGroupContentItem, or
                        // the cast throws.
                        val nextItem = mutableItems[index] as ReadGroupContentItem
                        mutableItems.removeAt(index)
                        mutableItems.add(index, nextItem.withPinned(true))
                    }
                    mutableItems.remove(item)
                } else {
                    mutableItems.removeAll { it.matchesCluster(item.groupId) }
                }
            })()

            is TopicGroupContentItem -> {
                // Topic groups use clusterId and the same more-than-three rule, with no pin
                // handling.
                val topicGroupContentCount = mutableItems.count { it.matchesCluster(item.clusterId) }
                if (topicGroupContentCount > 3) {
                    mutableItems.remove(item)
                } else {
                    mutableItems.removeAll { it.matchesCluster(item.clusterId) }
                }
            }
        }

            // When removal leaves nothing, the no-content message is shown instead of an empty
            // feed.
            if (mutableItems.isEmpty()) {
                return listOf(CommentItem(R.drawable.all_no_news_icon, _Context.getString(R.string.msgErrorNoUserContent), themeConfig?.icon))
            }
            return mutableItems
        }


    /**
     * Puts one IndexedItem at the front with the given index, dropping any earlier ones, but only
     * when the list has at least one ZoneItem; otherwise it returns null. E.g. [IndexedItem(2), A,
     * B] with index 5 gives [IndexedItem(5), A, B].
     */
    fun insertAdItem(items: List<ListItem>, themeConfig: ThemeConfig2?, indexToInsert: Int): List<ListItem>? {
        return if (items.any { it is ZoneItem }) {
            val indexItem = listOf<ListItem>(IndexedItem(indexToInsert, themeConfig?.imageTheme))
            val newItems = items.filterNot { it is IndexedItem }
            indexItem + newItems
        } else {
            null
        }
    }

    /**
     * Counts ZoneArticleItems from the end back to the last ContentZoneItem, i.e. plain rows since
     * the last triple cell. Other row types are passed over without stopping. E.g.
     * [ContentZoneItem, ZoneArticleItem, SectionItem, ZoneArticleItem] gives 2. An empty list
     * gives -1, so the first increment in appendArticleItems brings the count to 0.
     */
    private fun countTrailingCells(list: List<ListItem>): Int {
        if (list.isEmpty()) {
            return -1
        }
        var count = 0
        for (index in list.lastIndex downTo 0) {
            val item = list[index]
            if (item is ZoneArticleItem) {
                count++
            } else if (item is ContentZoneItem) {
                break
            }
        }
        return count
    }

        /**
         * Single comment row shown when a feed has no content.
         */
        fun noContentItems(themeConfig: ThemeConfig2?): List<ListItem> {
            return listOf(
                    CommentItem(R.drawable.all_no_news_icon, _Context.getString(R.string.msgErrorNoUserContent), themeConfig?.icon)
            )
        }

        /**
         * Single error row, built with the isLoggedIn flag.
         */
        fun messageItems(isLoggedIn: Boolean): List<ListItem> {
            return listOf(ErrorItem(isLoggedIn))
        }

    /**
     * True when the row is one of the six cluster-bearing types and its clusterId equals the given
     * id. Each check smart-casts the row so that type's own clusterId is read, and all other row
     * types never match.
     */
    private fun ListItem.matchesCluster(otherClusterId: String) : Boolean =
            (this is SectionItem && clusterId == otherClusterId) ||
                    (this is ClusterTitleItem && clusterId == otherClusterId) ||
                    (this is TopicZoneItem && clusterId == otherClusterId) ||
                    (this is TopicZoneDetailItem && clusterId == otherClusterId) ||
                    (this is GroupActionItem && clusterId == otherClusterId) ||
                    (this is ActionGroupItem && clusterId == otherClusterId)

    /**
     * Turns each Content in contents into one article row appended to list, and returns true only
     * if at least one row was added. Entries that are not a Content are skipped. isProKits only
     * decides whether the time text may be hidden. In dev mode titles get a clusterId prefix and
     * view types are kept; otherwise viewType is null.
     */
    private fun appendArticleItems(list: MutableList<ListItem>, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig,
                                   devModeConfig: DevModeConfig,
                                   setting: Setting,
                                   contents: List<ContentItem>,
                                   intTimeNow: Long,
                                   size: IntArray,
                                   isProKits: Boolean): Boolean {
        val oldSize = list.size
        // Continues the count of plain rows since the last triple cell already in the list.
        var lastCount: Int = countTrailingCells(list)
        val isPhone = _Context.resources.getBoolean(R.bool.isPhone)
        val maxItemWidth = _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor)
        // Text sizes depend on layout, device kind and the width ratio, and are shared by every
        // row of this pass.
        val titleSizeSetting = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, maxItemWidth)
        val subTitleSizeSetting = setting.titleSizeLayoutSetting.getDescriptionSize(layoutConfig, isPhone, maxItemWidth)
        val showArticleTimeLimit = setting.articleSetting.showArticleTimeLimit
        val showFeedArticleDes: Boolean = setting.descriptionShowHideSetting.showFeedArticleDes

        contents.forEach { item ->

            val content = item.content
            if (content !is Content) return@forEach

            // In the LARGE layout each content becomes a ZoneArticleItem2 with at most one cover
            // image; these rows leave lastCount untouched.
            if (layoutConfig == LayoutConfig.LARGE) {
                val avatar = ImageChooser.pickFirstValidImage(content.avatar, content.images)
                val escapeTime = content.escapeTime(intTimeNow)
                val title = if (devModeConfig == DevModeConfig.DISABLED) content.title
                        else "clusterId:${content.clusterId} ${content.title}"
                // The first valid image among avatar and images gives the cover URL. It is sized
                // by screen and low-RAM state, with 16 and 9 as the last arguments. No image gives
                // an empty list.
                val images = avatar?.let { image ->
                    val coverSize = ImageChooser.getCoverSize(size, _ActivityManager.isLowRamDevice)
                    _ImageUrlBuilder.buildUrl(image.url, image.width, coverSize, 16, 9).let {
                        listOf(it)
                    }
                } ?: emptyList()
                // The time text is dropped only when the flag is set, a limit exists and the limit
                // times 1000 is below the escape time. E.g. a limit of 3600 hides it once the
                // escape time passes 3600000. Otherwise the relative time is built with eight days
                // in milliseconds as the last argument.
                val textInfo: String? = if (isProKits && showArticleTimeLimit != null && showArticleTimeLimit * 1000 < escapeTime) {
                    null
                } else {
                    TimeUtil.getRelativeTime(_Context, content.date, escapeTime, DateUtils.DAY_IN_MILLIS * 8)
                }
                val isCluster = item.isCluster
                val zoneIndex = item.index
                val source = content.source
                val hotComment = setting.commentSetting.getHotComment(content.commentCount)
                val viewType = if (devModeConfig == DevModeConfig.DISABLED) null else item.viewType
                val articleStyle = themeConfig?.border
                list.add(ZoneArticleItem2(content, title, images, textInfo, titleSizeSetting, subTitleSizeSetting,
                        zoneIndex, source, isCluster, hotComment, viewType, false, articleStyle, showFeedArticleDes))
            } else {
                // In the other layouts this content counts toward the next triple cell.
                lastCount++
                val timeLimit = content.escapeTime(intTimeNow)
                val infoText: String? = if (isProKits && showArticleTimeLimit != null && showArticleTimeLimit * 1000 < timeLimit) {
                    null
                } else {
                    TimeUtil.getRelativeTime(_Context, content.date, timeLimit, DateUtils.DAY_IN_MILLIS * 8)
                }
                // A triple cell is due when the count exceeds the step setting. With step 2 and an
                // empty list the counts run 0, 1, 2, 3, so the fourth content is the first one
                // tried as a triple cell. After that, two plain rows follow before the next one,
                // because the count restarts from 0.
                val isWideCell = (lastCount > setting.zoneSetting.getStepToShowTripleCell())
                // When pickUpToThreeImages gives null, the content becomes a plain row and the
                // count is not reset, so the next content tries again.
                val images = if (isWideCell) ImageChooser.pickUpToThreeImages(content.images) else null
                if (images != null) {
                    val title = if (devModeConfig == DevModeConfig.DISABLED) content.title
                    else "clusterId:${content.clusterId} ${content.title}"
                    val coverSize = ImageChooser.getThumbnailSize(size, _ActivityManager.isLowRamDevice)
                    val isCluster = item.isCluster
                    val zoneIndex = item.index
                    val source = content.source
                    val hotComment = setting.commentSetting.getHotComment(content.commentCount)
                    val viewType = if (devModeConfig == DevModeConfig.DISABLED) null else item.viewType
                    val articleStyle = themeConfig?.border
                    list.add(ContentZoneItem(content,
                            title,
                            images.map { _ImageUrlBuilder.buildUrl(it.url, it.width, coverSize, 4, 3) },
                            infoText,
                            titleSizeSetting,
                            subTitleSizeSetting,
                            isCluster,
                            zoneIndex, source, hotComment, viewType, false, articleStyle))
                    // Counting restarts after a triple cell, and countTrailingCells stops at this
                    // row type.
                    lastCount = 0
                } else {
                    val avatar = ImageChooser.pickFirstValidImage(content.avatar, content.images)
                    val title = if (devModeConfig == DevModeConfig.DISABLED) content.title
                    else "clusterId:${content.clusterId} ${content.title}"
                    val thumbnails = avatar?.let { image ->
                        val coverSize = ImageChooser.getThumbnailSize(size, _ActivityManager.isLowRamDevice)
                        _ImageUrlBuilder.buildUrl(image.url, image.width, coverSize, 4, 3).let {
                            listOf(it)
                        }
                    } ?: emptyList()
                    val isCluster = item.isCluster
                    val zoneIndex = item.index
                    val source = content.source
                    val hotComment = setting.commentSetting.getHotComment(content.commentCount)
                    val viewType = if (devModeConfig == DevModeConfig.DISABLED) null else item.viewType
                    val articleStyle = themeConfig?.border
                    // A plain row gets at most one thumbnail, sized like the triple cell's images
                    // and built with 4 and 3 as the last arguments.
                    list.add(ZoneArticleItem(content,
                            title,
                            thumbnails,
                            infoText,
                            titleSizeSetting,
                            subTitleSizeSetting,
                            isCluster,
                            zoneIndex, source, hotComment, viewType, false, articleStyle, false))
                }
            }
        }
        // Comparing sizes reports whether this pass added anything, whatever the list held before.
        return oldSize < list.size
    }
}
