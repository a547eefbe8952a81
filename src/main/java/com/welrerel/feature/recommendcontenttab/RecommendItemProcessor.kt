/*
 * Builds and updates the item list of a recommended content feed. fillCards turns content models
 * into card items, and ZoneContentBuilder2 then inserts coverage groups, ads, section boxes, read
 * articles, channel zones, a personal banner and publisher suggestions into the same mutable list,
 * in a fixed order. The apply methods each strip one kind of item and insert it again, returning
 * null when the list did not change so the caller can skip an update. Other methods theme existing
 * items, swap in loading, empty or error states, rebuild cards from an old list, and remove one
 * content card together with its group.
 */
package com.welrerel.feature.recommendcontenttab

import com.welrerel.feature.zonecontenttab.item.withTheme
import android.app.ActivityManager
import android.content.Context

import com.welrerel.R
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.util.ImageChooser
import com.welrerel.data.AdsFactory
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.ContentCache
import com.welrerel.data.device.ValueProvider
import com.welrerel.item.ErrorItem
import com.welrerel.item.ProgressItem
import com.welrerel.zonecontent.subchannel.item.SubChannelList
import com.welrerel.feature.zonecontenttab.ContentItem
import com.welrerel.feature.zonecontenttab.ZoneContentBuilder2
import com.welrerel.feature.zonecontenttab.item.ActionGroupItem
import com.welrerel.feature.zonecontenttab.item.ActionItem
import com.welrerel.feature.zonecontenttab.item.AdsVideoItem
import com.welrerel.feature.zonecontenttab.item.BannerZoneItem
import com.welrerel.feature.zonecontenttab.item.CardToggleItem
import com.welrerel.feature.zonecontenttab.item.ContentZoneItem
import com.welrerel.feature.zonecontenttab.item.ZoneGroup
import com.welrerel.feature.zonecontenttab.item.FollowPublisherList
import com.welrerel.feature.zonecontenttab.item.GroupActionItem
import com.welrerel.feature.zonecontenttab.item.ReadGroupContentItem
import com.welrerel.feature.zonecontenttab.item.InfographicItem
import com.welrerel.feature.zonecontenttab.item.LoadingItem
import com.welrerel.feature.zonecontenttab.item.MessageItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import com.welrerel.feature.zonecontenttab.item.PollItemBase
import com.welrerel.feature.zonecontenttab.item.PromoZoneItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem
import com.welrerel.feature.zonecontenttab.item.SectionItem
import com.welrerel.feature.zonecontenttab.item.TopicGroupContentItem
import com.welrerel.feature.zonecontenttab.item.TopicZoneDetailItem
import com.welrerel.feature.zonecontenttab.item.TopicZoneItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem2
import com.welrerel.feature.zonecontenttab.item.ZoneContentItem2
import com.welrerel.feature.zonecontenttab.item.ZoneGroupItem
import com.welrerel.feature.zonecontenttab.item.ZoneItem
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.feature.recommendcontenttab.items.SignInItem
import com.welrerel.feature.recommendcontenttab.items.MessageItem as RecommendMessageItem
import com.welrerel.repository.model.ChannelZone
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.MultiPoll
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.VideoContent
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.getFeedEmptyScreenMsg
import com.welrerel.repository.model.setting.getStepToShowTripleCell

/**
 * Holds no list state of its own: every method takes the current items and returns a new list or
 * null. The time, screen size and minimum width providers are read again on each call, so each
 * result uses the values current at that moment.
 */
class RecommendItemProcessor(
    private val _Context: Context,
    private val _TimeProvider: ValueProvider<Long>,
    private val _ScreenSizeProvider: ValueProvider<IntArray>,
    private val _MinWidthProvider: ValueProvider<Float>,
    private val _ImageUrlBuilder: ImageUrlBuilder,
    private val _ActivityManager: ActivityManager,
    private val _AdsFactory: AdsFactory,
    private val _DataCache: ContentCache
){
    /**
     * Starts from the content cards already in items and appends new cards for contents, then lets
     * ZoneContentBuilder2 insert every other kind of item. Returns an empty list, rather than the
     * old items, when fillCards adds nothing, so an empty contents page adds no decoration either.
     */
    fun bindItems(items: List<ListItem>, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig,
                  setting: Setting, contents: List<ContentItem>,
                  contentIds: Set<String>, readContent: List<Content>, blockPubIds: Set<Int>,
                  insertAds: Boolean, zoneId: String, yesterdayContents: List<Any>?,
                  channelZones: List<ChannelZone>?, channelZoneIndex: Int?, //Channel zones
                  showPersonalBanner: Boolean, initFollowedPublishers: List<Publisher>?, followedPublishers: List<Publisher>?,
                  suggestIndex: Int?, suggestPublishers: List<Publisher>?,
                  user: User?, insertVideoAds: Boolean, devModeConfig: DevModeConfig, offset: Int) : List<ListItem> {
        // clustering applies to blacklisted zones and zones starting with a default prefix, unless whitelisted
        val clusterSetting = setting.clusterSetting
        // A null whitelist exempts no zone; a non-null one exempts the zones it lists.
        val whitelist = clusterSetting._Whitelist
        // Example: with clustering enabled, no whitelist and a default prefix list of ["news"],
        // zoneId "news_hot" is clustered; with "news_hot" in the whitelist it is not, whatever the
        // blacklist says.
        val isClusteringTest = if (!clusterSetting.isDisable && (whitelist != null && !whitelist.contains(zoneId) || whitelist == null)) {
            var inCluster = clusterSetting._BlackList?.contains(zoneId) == true
            clusterSetting._Default?.forEach {
                // The second argument is ignoreCase = false, so prefixes match case-sensitively.
                if (zoneId.startsWith(it, false)) {
                    inCluster = true
                }
            }
            inCluster
        } else false

        // Keeps only the existing content cards and video items that show a duration, so ads,
        // sections, banners and the like are dropped here and built again by the calls below.
        val newItems: MutableList<ListItem> = items.filter { it is ZoneArticleItem || it is ContentZoneItem || it is ZoneArticleItem2 || it is VideoItem && it.isShowDuration }.toMutableList()

        val time = _TimeProvider.get()
        val imageSizes = _ScreenSizeProvider.get()
        val minWidth = _MinWidthProvider.get()
        // Read as an Int; minWidth / scaleFactor gives a Float, for example 720f / 2 = 360f.
        val scaleFactor = _Context.resources.getInteger(R.integer.scaleFactor)
        // Zone ids of coverage groups that have finished loading; loading groups are not counted,
        // so their zones do not appear in this list passed to insertSectionCoverages.
        val addedContentIds = items.filter { it is ZoneGroup && !it.isLoading }.toMutableList().map { it as ZoneGroup }.map { it.zoneId }
        // Video ids already in the old list, passed with addedContentIds to
        // insertSectionCoverages.
        val addedVideoIds = items.filter { it is VideoItem }.toMutableList().map { it as VideoItem }.map { it.videoContent.videoId }
        // append content to list

        if (!fillCards(newItems, themeConfig, layoutConfig, devModeConfig, setting, contents, time, imageSizes)) {
            // fillCards reports false when it appended nothing, which makes the whole page result
            // empty.
            return emptyList()
        }
        // insert coverages card
        if (isClusteringTest) {
            // Each builder call below mutates newItems in place, so each later call works on the
            // list as the earlier calls left it.
            ZoneContentBuilder2.insertSectionCoverages(
                    _Context, imageSizes, contents,
                    newItems, setting, contentIds, readContent.map { it.contentId }.toSet(),
                    blockPubIds, yesterdayContents ?: emptyList(), _ImageUrlBuilder,
                    _ActivityManager, time, minWidth / scaleFactor, themeConfig, layoutConfig, devModeConfig,
                    user, offset, addedContentIds, addedVideoIds, _DataCache, zoneId, false
            )
        }
        // insert ads
        if (insertAds) {
            // Existing native ads from the old list, keyed by uniqueId; associateBy keeps the last
            // item for a repeated key.
            val prZoneAds = items.filterIsInstance<NativeAdItem>()
                    .associateBy { it.uniqueId }
            // Receives the old ads through prZoneAds; applyCardLayout passes an empty map here
            // instead.
            ZoneContentBuilder2.insertPrZoneContentNativeAds(_Context, _AdsFactory, _DataCache, minWidth / scaleFactor, newItems,
                    themeConfig, layoutConfig, setting, prZoneAds, zoneId)

            // Banner ads are collected apart from NativeAdItem ads and passed to their own
            // builder.
            val nativeAds = items.filterIsInstance<NativeAdItem2>()
                    .associateBy { it.uniqueId }
            // Runs after the native ad insertion, so it sees those ads already in newItems.
            ZoneContentBuilder2.insertBannerAds(_AdsFactory, _DataCache, newItems,
                    themeConfig, layoutConfig, setting, nativeAds, zoneId)

            // Video ads are inserted only when both insertAds and insertVideoAds are true.
            if (insertVideoAds) {
                // Video ads are keyed by cacheKey rather than uniqueId.
                val videoAds = items.filterIsInstance<AdsVideoItem>()
                        .associateBy { it.cacheKey }
                ZoneContentBuilder2.insertVideoAds(_Context, _AdsFactory, _DataCache, minWidth / scaleFactor, newItems,
                        themeConfig, layoutConfig, setting, videoAds, zoneId)
            }
        }

        // insert section boxes
        if (yesterdayContents != null) {
            // Clustered zones use insertSectionBoxes, all other zones the WithLimit variant with a
            // trailing false.
            if (isClusteringTest) {
                // Receives the ids of the read content as a set, built from readContent by
                // contentId.
                ZoneContentBuilder2.insertSectionBoxes(_Context, _ImageUrlBuilder,
                        _ActivityManager, time, imageSizes, minWidth / scaleFactor,
                        newItems,
                        themeConfig, layoutConfig, devModeConfig, setting,
                        contentIds, readContent.map { it.contentId }.toSet(),
                        blockPubIds, yesterdayContents, user
                )
            } else {
                // Same inputs as the clustered branch, plus the trailing false flag.
                ZoneContentBuilder2.insertSectionBoxesWithLimit(_Context, _ImageUrlBuilder,
                        _ActivityManager, time, imageSizes, minWidth / scaleFactor,
                        newItems,
                        themeConfig, layoutConfig, devModeConfig, setting,
                        contentIds, readContent.map { it.contentId }.toSet(),
                        blockPubIds, yesterdayContents, user, false
                )
            }
        }

        // insert read articles
        if (setting.readArticleSetting.numberOfItems > 0 && readContent.isNotEmpty()) {
            // Skipped when the setting allows zero items or nothing has been read.
            ZoneContentBuilder2.insertReadArticles(
                    _Context, _ImageUrlBuilder,
                    _ActivityManager, time, imageSizes, minWidth / scaleFactor,
                    newItems,
                    themeConfig, layoutConfig, setting, readContent, zoneId
            )
        }
        // Both channelZones and channelZoneIndex must be present; either one being null skips the
        // channel zone row.
        if (channelZones != null && channelZoneIndex != null) {
            ZoneContentBuilder2.insertChannelZones(newItems,
                    themeConfig, layoutConfig,
                    channelZones, channelZoneIndex)
        }
        // The banner is inserted only when showPersonalBanner is false.
        if (!showPersonalBanner) {
            ZoneContentBuilder2.insertPersonalBanner(newItems,
                    themeConfig, layoutConfig, setting, user, zoneId)
        }
        // All three publisher lists must be non-null; suggestIndex may still be null and is passed
        // through as is.
        if (initFollowedPublishers != null && followedPublishers != null && suggestPublishers != null) {
            //append suggest publishers
            ZoneContentBuilder2.insertSuggestPublishers(
                    newItems,
                    themeConfig,
                    layoutConfig,
                    setting,
                    initFollowedPublishers, followedPublishers, suggestIndex, suggestPublishers, zoneId)
        }

        // Returned as the mutable list itself, typed as List.
        return newItems
    }

    /**
     * Replaces every poll item with what insertMultiPoll builds for multiPoll. Returns null only
     * when nothing was inserted and no poll was removed, meaning the list is unchanged.
     */
    fun applyMultiPoll(items: List<ListItem>, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig,
            setting: Setting, blockPubIds: Set<Int>, multiPoll: MultiPoll,
            user: User?) : List<ListItem>? {
        // Existing polls are removed first, so inserting again never leaves two copies.
        val newItems = items.filter { it !is PollItemBase }.toMutableList()

        // The minimum width is divided by the scaleFactor resource here just as in bindItems, for
        // example 720f / 2 = 360f.
        if (ZoneContentBuilder2.insertMultiPoll(_Context, _ImageUrlBuilder,
                        _ActivityManager, _TimeProvider.get(), _ScreenSizeProvider.get(), _MinWidthProvider.get() / _Context.resources.getInteger(R.integer.scaleFactor),
                        newItems,
                        themeConfig, layoutConfig, setting, blockPubIds, multiPoll, user)
                || newItems.size != items.size) return newItems
        // Null tells the caller that nothing changed.
        return null
    }

    /**
     * Re-lays out all ads for a new card layout: every ad item is stripped and placed again.
     * Returns null when no builder reports a change and no ad was removed.
     */
    fun applyCardLayout(items: List<ListItem>, themeConfig: ThemeConfig2?,
                        layoutConfig: LayoutConfig, setting: Setting,
                        zoneId: String, insertVideoAds: Boolean) : List<ListItem>? {
        // Removes all three ad kinds so none keeps a position from the old layout.
        val newItems = items.filter {it !is NativeAdItem && it !is NativeAdItem2 && it !is AdsVideoItem }.toMutableList()
        val minWidth = _MinWidthProvider.get()
        val scaleFactor = _Context.resources.getInteger(R.integer.scaleFactor)

        // Passes an empty map, so the builder receives no old ad items to reuse, unlike bindItems
        // and rebuildItems.
        val shouldUpdate1 = ZoneContentBuilder2.insertPrZoneContentNativeAds(_Context, _AdsFactory, _DataCache, minWidth / scaleFactor, newItems,
                themeConfig, layoutConfig, setting,
                emptyMap(), zoneId)
        val shouldUpdate2 = ZoneContentBuilder2.insertBannerAds(_AdsFactory, _DataCache, newItems,
                themeConfig, layoutConfig, setting,
                emptyMap(), zoneId)
        // With insertVideoAds false the video ads stay removed and this step counts as no change.
        val shouldUpdate3 = if (insertVideoAds) {
            ZoneContentBuilder2.insertVideoAds(_Context, _AdsFactory, _DataCache, minWidth / scaleFactor, newItems,
                    themeConfig, layoutConfig, setting,
                    emptyMap(), zoneId)
        } else false
        // All three builders run before this check; none is skipped once an earlier one reports a
        // change.
        return if (shouldUpdate1 || shouldUpdate2
                || shouldUpdate3 || newItems.size != items.size) newItems
        else null
    }

    /**
     * Replaces the channel zone row (SubChannelList) with a new one built for channelZones and
     * channelZoneIndex; null means unchanged.
     */
    fun applyChannelZones(items: List<ListItem>, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig,
                          channelZones: List<ChannelZone>, channelZoneIndex: Int) : List<ListItem>? {
        // Every SubChannelList is removed, so at most what insertChannelZones adds is left.
        val newItems = items.filter { it !is SubChannelList }.toMutableList()
        if (ZoneContentBuilder2.insertChannelZones(newItems,
                        themeConfig, layoutConfig,
                        channelZones, channelZoneIndex)
                || newItems.size != items.size) return newItems
        return null
    }

    /**
     * Rebuilds the personal banner for a now non-null user. MessageItem and ActionItem are removed
     * before insertPersonalBanner runs, and null is returned when nothing was removed or inserted.
     */
    fun applyUserFilter(items: List<ListItem>, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig,
                        setting: Setting, user: User, zoneId: String) : List<ListItem>? {
        // Same filter as stripPlaceholders.
        val newItems = items.filter { it !is MessageItem && it !is ActionItem }.toMutableList()
        if (ZoneContentBuilder2.insertPersonalBanner(newItems,
                        themeConfig, layoutConfig, setting, user, zoneId)
                || newItems.size != items.size) return newItems
        return null
    }

    /**
     * Rebuilds the publisher suggestion block. The suggest section header, the publisher list and
     * the card toggle are removed together, then insertSuggestPublishers may add them again; null
     * means no change.
     */
    fun applyFollowPublishers(items: List<ListItem>, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig,
                              setting: Setting, initFollowedPublishers: List<Publisher>, followedPublishers: List<Publisher>,
                              suggestIndex: Int?, suggestPublishers: List<Publisher>, zoneId: String) : List<ListItem>? {
        val newItems = items.filter {
            // Only SectionItem entries of type SUGGEST are removed; other section headers stay.
            !(it is SectionItem && it.type == SectionItem.SectionType.SUGGEST) && it !is FollowPublisherList && it !is CardToggleItem
        }.toMutableList()

        if (ZoneContentBuilder2.insertSuggestPublishers(
                        newItems,
                        themeConfig,
                        layoutConfig,
                        setting,
                        initFollowedPublishers, followedPublishers, suggestIndex,
                        suggestPublishers, zoneId)
                || newItems.size != items.size) return newItems
        return null
    }

    /**
     * Drops MessageItem and ActionItem without inserting anything, and always returns a new list,
     * even when nothing was removed.
     */
    fun stripPlaceholders(items: List<ListItem>) : List<ListItem> {
        return items.filter { it !is MessageItem && it !is ActionItem }
    }

    /**
     * Returns a copy of items with each known item type given its part of themeConfig; a null
     * themeConfig passes null for every part. Types not listed are returned unchanged.
     */
    fun bindItems(items: List<ListItem>, themeConfig: ThemeConfig2?) : List<ListItem> {
        return items.map {
            // Branches are tried in order, so an item that matches more than one type takes the
            // first branch that fits.
            when (it) {
                is ProgressItem -> it.withTheme(themeConfig?.tag)
                is ZoneItem -> it.withTheme(themeConfig?.border)
                is SectionItem -> it.withTheme(themeConfig?.hint)
                is TopicZoneItem -> it.withTheme(themeConfig?.colors)
                is TopicZoneDetailItem -> it.withTheme(themeConfig?.colors, themeConfig?.unchecked)
                is SubChannelList -> {
                    // Child channels are themed first and passed to the parent's withTheme, which
                    // gets the themed children and the header value.
                    val subChannels = it.subChannels.map { subChannel ->
                        subChannel.withTheme(themeConfig?.header, themeConfig?.unchecked)
                    }
                    // Themes the parent along with its new child list.
                    it.withTheme(subChannels, themeConfig?.header)
                }
                is VideoItem -> it.withTheme(themeConfig?.shadow)
                is MessageItem -> it.withTheme(themeConfig?.message)
                is ActionItem -> it.withTheme(themeConfig?.message, themeConfig?.unchecked)
                is GroupActionItem -> it.withTheme(themeConfig?.colors)
                is ActionGroupItem -> it.withTheme(themeConfig?.colors, themeConfig?.unchecked)
                is LoadingItem -> it.withTheme(themeConfig?.icon)
                is SignInItem -> it.withTheme(themeConfig?.gravity)
                is RecommendMessageItem -> it.withColors(themeConfig?.textStyle)
                is FollowPublisherList -> {
                    // Each publisher entry gets elevation and outline; the list itself gets the
                    // header value.
                    val publishers = it.followPublisherItems.map { publisher ->
                        publisher.withTheme(themeConfig?.elevation, themeConfig?.outline)
                    }
                    // Themes the parent along with its new publisher list.
                    it.withTheme(publishers, themeConfig?.header)
                }
                is CardToggleItem -> it.withTheme(themeConfig?.colors)
                is PollItemBase -> it.withTheme(themeConfig?.background, themeConfig?.underline)
                is InfographicItem -> it.withTheme(themeConfig?.infographic)
                is QuestionItem -> it.withTheme(themeConfig?.overlay)
                is NativeAdItem -> it.withTheme(themeConfig?.primary)
                is AdsVideoItem -> it.withTheme(themeConfig?.videoAd)
                is NativeAdItem2 -> it.withTheme(themeConfig?.header)
                is ZoneGroup -> it.withHeader(themeConfig?.coverages)
                else -> it
            }
        }
    }

    /**
     * Returns skeleton cells for the layout: ten PromoZoneItem cells for SMALL, otherwise five
     * BannerZoneItem cells. Returns null when the list already starts with the cell type that
     * matches the layout, so the same placeholders are not built twice.
     */
    fun createPlaceholderCells(list: List<ListItem>?, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig) : List<ListItem>? {
        // A null or empty list always gets new placeholder cells.
        if (list.isNullOrEmpty()
                || !((list[0] is PromoZoneItem && layoutConfig == LayoutConfig.SMALL)
                        || (list[0] is BannerZoneItem && layoutConfig == LayoutConfig.LARGE))) {
            // Any layout other than SMALL gets the five BannerZoneItem cells.
            return if (layoutConfig == LayoutConfig.SMALL) {
                (0 until 10).map { PromoZoneItem(themeConfig?.footer) }
            } else {
                (0 until 5).map { BannerZoneItem(themeConfig?.footer) }
            }
        }
        // Null means the current placeholders already fit the layout.
        return null
    }

    /**
     * Leaves exactly one ProgressItem, at the end of the list.
     */
    fun appendLoadingIndicator(items: List<ListItem>, themeConfig: ThemeConfig2?) : List<ListItem> {
        // Any older ProgressItem is removed first, wherever it sat in the list.
        val list = items.filter { it !is ProgressItem }
        // The first argument is true when no other item is left, so the indicator is built with
        // true only for an otherwise empty list.
        return list + ProgressItem(list.isEmpty(), themeConfig?.tag)
    }

    /**
     * Returns null when there was no ProgressItem, so the caller can skip the update.
     */
    fun removeLoadingIndicator(items: List<ListItem>) : List<ListItem>? {
        val newItems = items.filter { it !is ProgressItem }
        // Equal sizes mean the filter removed nothing.
        return if (newItems.size == items.size) null else newItems
    }

    /**
     * Returns a one-item list holding only a SignInItem themed with gravity.
     */
    fun buildLoadingItem(themeConfig: ThemeConfig2?): List<ListItem> {
        return listOf(SignInItem(themeConfig?.gravity))
    }

    /**
     * Shows the zone's configured empty-feed message as the only item.
     */
    fun buildEmptyItem(themeConfig: ThemeConfig2?, setting: Setting): List<ListItem> {
        return listOf(RecommendMessageItem(setting.zoneSetting.getFeedEmptyScreenMsg(), themeConfig?.textStyle))
    }

    /**
     * A single ErrorItem built with false.
     */
    fun buildPlaceholder() : List<ListItem> {
        return listOf(ErrorItem(false))
    }

    /**
     * Rebuilds a page from an existing list, for example after a layout or setting change. Cards
     * are recreated from the content they hold, loading coverage groups return to their old
     * indexes, and ads, section boxes, read articles, channel zones, banner and suggestions are
     * inserted again. Returns null when the list is null, shows only a state item, or holds no
     * content cards.
     */
    fun rebuildItems(list: List<ListItem>?, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig,
                     setting: Setting, contentIds: Set<String>, readContent: List<Content>, blockPubIds: Set<Int>,
                     insertAds: Boolean, zoneId: String, yesterdayContents: List<Any>?,
                     channelZones: List<ChannelZone>?, channelZoneIndex: Int?, //Channel zones
                     showPersonalBanner: Boolean, initFollowedPublishers: List<Publisher>?, followedPublishers: List<Publisher>?,
                     suggestIndex: Int?, suggestPublishers: List<Publisher>?,
                     user: User?, insertVideoAds: Boolean, devModeConfig: DevModeConfig) : List<ListItem>? {
        // The first item tells whether the list is a full-screen state rather than a feed.
        if (list != null && list.isNotEmpty()) {
            // A LoadingItem first means placeholder cells were requested, so the result of
            // createPlaceholderCells is returned directly.
            when (list[0]) {
                is ProgressItem, is ErrorItem, is SignInItem, is RecommendMessageItem -> return null
                is LoadingItem -> return createPlaceholderCells(list, themeConfig, layoutConfig)
            }
        }
        val time = _TimeProvider.get()
        val imageSizes = _ScreenSizeProvider.get()
        // Sized for the old list plus the channel zones, with zero for a null list.
        val newItems: MutableList<ListItem> = ArrayList((list ?: emptyList()).size + (channelZones ?: emptyList()).size)
        // A null list cannot be rebuilt, so there is nothing to return.
        if (list == null) {
            return null
        }

        // collect the contents of the current content cards
        val contents = list.mapNotNull {
            // Only these four card types carry content; a VideoItem counts only while
            // isShowDuration is true, and then as an unselected item with no card style.
            when (it) {
                is ZoneArticleItem -> ContentItem(it.content, it.index, it.cardStyle, it.isSelected)
                is ContentZoneItem -> ContentItem(it.content, it.index, it.cardStyle, it.isSelected)
                is ZoneArticleItem2 -> ContentItem(it.content, it.index, it.cardStyle, it.isSelected)
                is VideoItem -> if (it.isShowDuration) ContentItem(it.videoContent, it.index, null, false) else null
                else -> null
            }
        }
        // newItems is still empty here, so countTrailingSmallCells gives -1 and the first small
        // cell starts the count at 0. Null is returned when the old list held no content cards.
        if (!fillCards(newItems, themeConfig, layoutConfig, devModeConfig, setting, contents, time, imageSizes)) {
            return null
        }

        // clustering applies to blacklisted zones and zones starting with a default prefix, unless whitelisted
        val clusterSetting = setting.clusterSetting
        // Same clustering test as in bindItems, but here it only decides whether loading coverage
        // groups are restored.
        val whitelist = clusterSetting._Whitelist
        if (!clusterSetting.isDisable && (whitelist != null && !whitelist.contains(zoneId) || whitelist == null)) {
            // The blacklist and the default prefixes work as in bindItems; a whitelisted zone
            // never gets here.
            var isClusteringTest = clusterSetting._BlackList?.contains(zoneId) == true
            clusterSetting._Default?.forEach {
                if (zoneId.startsWith(it, false)) {
                    isClusteringTest = true
                }
            }
            if (isClusteringTest) {
                // keep loading coverage cards at their old positions
                val loadingCoverages = HashMap<Int, ZoneGroup>()
                // Records each loading ZoneGroup under its index in the old list.
                if (list.isNotEmpty()) {
                    for (index in list.indices) {
                        val item = list[index]
                        if (item is ZoneGroup && item.isLoading) {
                            // For example, a loading group at index 7 of the old list is stored
                            // under key 7 for restoreCoverages.
                            loadingCoverages[index] = item
                        }
                    }
                }
                // Only runs when at least one loading group was found.
                if (loadingCoverages.isNotEmpty()) {
                    // Runs before ads and sections are inserted, so the groups are placed while
                    // newItems holds only the new cards.
                    ZoneContentBuilder2.restoreCoverages(newItems, loadingCoverages, layoutConfig)
                }
            }
        }

        val minWidth = _MinWidthProvider.get()
        // Read again here; the same value was used inside fillCards.
        val scaleFactor = _Context.resources.getInteger(R.integer.scaleFactor)
        // insert ads
        if (insertAds) {
            // Old ads are taken from list, the input list, not from newItems, which holds no ads
            // yet.
            val prZoneAds = list.filterIsInstance<NativeAdItem>()
                    .associateBy { it.uniqueId }
            // Receives the old ads keyed by uniqueId, as in bindItems.
            ZoneContentBuilder2.insertPrZoneContentNativeAds(_Context, _AdsFactory, _DataCache, minWidth / scaleFactor, newItems,
                    themeConfig, layoutConfig, setting, prZoneAds, zoneId)

            // Banner ads from the old list, keyed by uniqueId.
            val nativeAds = list.filterIsInstance<NativeAdItem2>()
                    .associateBy { it.uniqueId }
            // Runs after the native ad insertion, as in bindItems.
            ZoneContentBuilder2.insertBannerAds(_AdsFactory, _DataCache, newItems,
                    themeConfig, layoutConfig, setting, nativeAds, zoneId)

            // Video ads are inserted only when insertVideoAds is also true.
            if (insertVideoAds) {
                // Keyed by cacheKey, matching bindItems.
                val videoAds = list.filterIsInstance<AdsVideoItem>()
                        .associateBy { it.cacheKey }
                ZoneContentBuilder2.insertVideoAds(_Context, _AdsFactory, _DataCache, minWidth / scaleFactor, newItems,
                        themeConfig, layoutConfig, setting, videoAds, zoneId)
            }
        }

        // insert section boxes
        if (yesterdayContents != null) {
            // Unlike bindItems, a rebuild always uses the WithLimit variant and never inserts
            // coverage sections, whatever the clustering test says.
            ZoneContentBuilder2.insertSectionBoxesWithLimit(_Context, _ImageUrlBuilder,
                    _ActivityManager, time, imageSizes, minWidth / scaleFactor,
                    newItems,
                    themeConfig, layoutConfig, devModeConfig, setting,
                    contentIds, readContent.map { it.contentId }.toSet(),
                    blockPubIds, yesterdayContents, user, false
            )
        }

        // insert read articles
        if (setting.readArticleSetting.numberOfItems > 0 && readContent.isNotEmpty()) {
            // Skipped when no read-article slots are allowed or nothing has been read.
            ZoneContentBuilder2.insertReadArticles(
                    _Context, _ImageUrlBuilder,
                    _ActivityManager, time, imageSizes, minWidth / scaleFactor,
                    newItems,
                    themeConfig, layoutConfig, setting, readContent, zoneId
            )
        }
        // Needs both channelZones and channelZoneIndex.
        if (channelZones != null && channelZoneIndex != null) {
            ZoneContentBuilder2.insertChannelZones(newItems,
                    themeConfig, layoutConfig,
                    channelZones, channelZoneIndex)
        }
        // Inserted only when showPersonalBanner is false, matching bindItems.
        if (!showPersonalBanner) {
            ZoneContentBuilder2.insertPersonalBanner(newItems,
                    themeConfig, layoutConfig, setting, user, zoneId)
        }
        // Needs all three publisher lists; suggestIndex may be null.
        if (initFollowedPublishers != null && followedPublishers != null && suggestPublishers != null) {
            //append suggest publishers
            ZoneContentBuilder2.insertSuggestPublishers(
                    newItems,
                    themeConfig,
                    layoutConfig,
                    setting,
                    initFollowedPublishers, followedPublishers, suggestIndex, suggestPublishers, zoneId)
        }

        // Returned even if no builder inserted anything, as long as fillCards added cards.
        return newItems
    }

    /**
     * Removes the first ZoneItem whose content has contentId and returns the new list, or null
     * when no such item exists. Grouped items take their whole group with them once the group has
     * three or fewer members. An emptied list is replaced by the empty-feed message.
     */
    fun removeContentItem(items: List<ListItem>, themeConfig: ThemeConfig2?,
                          setting: Setting, contentId: String) : List<ListItem>? {
        // Only the first matching ZoneItem is removed; later items with the same contentId stay.
        val indexToRemove = items.indexOfFirst { (it is ZoneItem) && it.content.contentId == contentId }
        // Null means the content was not found and the list is unchanged.
        if (indexToRemove == -1) return null
        // The item type decides whether one item or a whole group is removed.
        val oldItem = items[indexToRemove]
        // Works on a copy; the input list is never changed.
        val newItems = items.toMutableList()
        when (oldItem) {
            is ZoneArticleItem, is ContentZoneItem, is ZoneArticleItem2 -> {
                // normal zone article item
                newItems.remove(oldItem)
            }
            is ReadGroupContentItem -> {
                // Counts the items isInGroup matches for this groupId; the removed item is counted
                // only if it is itself one of the types isInGroup checks.
                val numOfRelatedItems = newItems.count { isInGroup(it, oldItem.groupId) }

                // Example: four matching items leave a group that is still worth showing, so only
                // this item goes; three or fewer remove the group.
                if (numOfRelatedItems > 3) {
                    if (oldItem.isPinned) {
                        // indexOf finds the first item equal to oldItem.
                        val indexOfRemoveItem = newItems.indexOf(oldItem)
                        // Passes the pin to the following item. It must be a
                        // ReadGroupContentItem; otherwise the cast throws, and an item at the end
                        // of the list throws an index error.
                        val nextItem = newItems[indexOfRemoveItem + 1] as ReadGroupContentItem
                        // The following item is replaced by its pinned copy at the same index.
                        newItems.removeAt(indexOfRemoveItem + 1)
                        newItems.add(indexOfRemoveItem + 1, nextItem.withPinned(true))
                    }
                    // Removed after the pin handoff, so the pinned copy ends up where the
                    // following item was.
                    newItems.remove(oldItem)
                } else {
                    // Removes every item isInGroup matches for this groupId, wherever it sits in
                    // the list.
                    newItems.removeAll {
                        isInGroup(it, oldItem.groupId)
                    }
                }
            }
            is ZoneContentItem2 -> {
                // Same group count and threshold as the ReadGroupContentItem branch.
                val numOfRelatedItems = newItems.count { isInGroup(it, oldItem.groupId) }
                if (numOfRelatedItems > 3) {
                    if (oldItem.isPinned) {
                        // A badged ZoneContentItem2 hands the pin to the following
                        // ReadGroupContentItem, under the same cast and bounds rule as the pinned
                        // case above.
                        val indexOfRemoveItem = newItems.indexOf(oldItem)
                        // Same handoff: the following item must be a ReadGroupContentItem.
                        val nextItem = newItems[indexOfRemoveItem + 1] as ReadGroupContentItem
                        // Removed and then added again at the same index, as above.
                        newItems.removeAt(indexOfRemoveItem + 1)
                        newItems.add(indexOfRemoveItem + 1, nextItem.withPinned(true))
                    }
                    // Removed after the handoff so the next index is still correct.
                    newItems.remove(oldItem)
                } else {
                    // Three or fewer related items remove the whole group.
                    newItems.removeAll {
                        isInGroup(it, oldItem.groupId)
                    }
                }
            }
            is TopicGroupContentItem -> {
                // Topic groups use the same threshold but never pass a pin on.
                val numOfRelatedItems = newItems.count { isInGroup(it, oldItem.groupId) }
                if (numOfRelatedItems > 3) {
                    // More than three related items: only this item is removed.
                    newItems.remove(oldItem)
                } else {
                    // Otherwise the whole topic group is removed.
                    newItems.removeAll { isInGroup(it, oldItem.groupId) }
                }
            }
        }
        // An emptied list gets the empty-feed message rather than no items.
        return if (newItems.isEmpty()) {
            listOf<ListItem>(
                    RecommendMessageItem(setting.zoneSetting.getFeedEmptyScreenMsg(), themeConfig?.textStyle))
        } else {
            newItems
        }
    }

    /**
     * Appends one card item to list for each Content or VideoContent in contents, in order; any
     * other content type is skipped. Returns true when at least one item was appended.
     */
    private fun fillCards(list: MutableList<ListItem>, themeConfig: ThemeConfig2?, layoutConfig: LayoutConfig,
                          devModeConfig: DevModeConfig, setting: Setting,
                          contents: List<ContentItem>, time: Long, imageSizes: IntArray): Boolean {
        // The size before appending, compared at the end to tell whether anything was added.
        val positionStart = list.size
        // Carries on the small-cell count from cards already in the list, so the triple-cell
        // rhythm continues across pages.
        var numberOfSmallCells = countTrailingSmallCells(list)
        val isPhone = _Context.resources.getBoolean(R.bool.isPhone)
        val scaleFactor = _Context.resources.getInteger(R.integer.scaleFactor)
        // The minimum width divided by scaleFactor, the same value the callers pass to
        // ZoneContentBuilder2, used for title and description sizes.
        val minWidth = _MinWidthProvider.get() / scaleFactor
        val titleSize = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, minWidth)
        val descriptionSize = setting.titleSizeLayoutSetting.getDescriptionSize(layoutConfig, isPhone, minWidth)
        // Only ZoneArticleItem2 receives this flag; the small cells are built without it.
        val showFeedArticleDes = setting.descriptionShowHideSetting.showFeedArticleDes

        contents.forEach {
            // Wraps the model with the index, selection and card style saved for it.
            val content = it.content
            when (content) {
                is Content -> {
                    // The large layout always uses one 16:9 cover image and never counts small
                    // cells.
                    if (layoutConfig == LayoutConfig.LARGE) {
                        // A null image gives the card an empty image list instead of failing.
                        val image = ImageChooser.pickFirstValidImage(content.avatar, content.images)
                        // With dev mode on, the title is prefixed with the cluster id and the card
                        // style is passed to the item; with it off the card style is null.
                        val contentTitle = if (devModeConfig == DevModeConfig.DISABLED) content.title else "clusterId:${content.clusterId} ${content.title}"
                        list.add(
                                ZoneArticleItem2(
                                        content,
                                        contentTitle,
                                        if (image == null) emptyList() else listOf(_ImageUrlBuilder.buildUrl(image.url, image.width, ImageChooser.getCoverSize(imageSizes, _ActivityManager.isLowRamDevice), 16, 9)),
                                        content.getTime(_Context, time),
                                        titleSize,
                                        descriptionSize,
                                        it.index,
                                        content.source,
                                        it.isSelected,
                                        setting.commentSetting.getHotComment(content.commentCount),
                                        if (devModeConfig == DevModeConfig.DISABLED) null else it.cardStyle,
                                        false,
                                        themeConfig?.border,
                                        showFeedArticleDes
                                )
                        )
                    } else {
                        // Counted before the check, so a count of -1 from an empty list becomes 0
                        // on the first small cell.
                        numberOfSmallCells++
                        val threeImages = if (numberOfSmallCells > setting.zoneSetting.getStepToShowTripleCell()) {
                            // If fewer usable images are found and this yields null, the cell
                            // falls back to a single-image ZoneArticleItem and the count keeps
                            // growing.
                            ImageChooser.pickUpToThreeImages(content.images)
                        } else null
                        // A triple cell uses three 4:3 thumbnails.
                        if (threeImages != null) {
                            // Same dev-mode title prefix as the large card.
                            val contentTitle = if (devModeConfig == DevModeConfig.DISABLED) content.title else "clusterId:${content.clusterId} ${content.title}"
                            list.add(
                                    ContentZoneItem(
                                            content,
                                            contentTitle,
                                            threeImages.map { image -> _ImageUrlBuilder.buildUrl(image.url, image.width, ImageChooser.getThumbnailSize(imageSizes, _ActivityManager.isLowRamDevice), 4, 3) },
                                            content.getTime(_Context, time),
                                            titleSize,
                                            descriptionSize,
                                            it.isSelected,
                                            it.index,
                                            content.source,
                                            setting.commentSetting.getHotComment(content.commentCount),
                                            if (devModeConfig == DevModeConfig.DISABLED) null else it.cardStyle,
                                            false,
                                            themeConfig?.border
                                    )
                            )
                            // a triple cell restarts the count of small cells
                            numberOfSmallCells = 0
                        } else {
                            // The single small cell takes the avatar or the first usable image, at
                            // thumbnail size and 4:3.
                            val image = ImageChooser.pickFirstValidImage(content.avatar, content.images)
                            // Same dev-mode title prefix as the other cards.
                            val contentTitle = if (devModeConfig == DevModeConfig.DISABLED) content.title else "clusterId:${content.clusterId} ${content.title}"
                            // Adds the single-image small card.
                            list.add(
                                    ZoneArticleItem(
                                            content,
                                            contentTitle,
                                            if (image == null) emptyList() else listOf(_ImageUrlBuilder.buildUrl(image.url, image.width, ImageChooser.getThumbnailSize(imageSizes, _ActivityManager.isLowRamDevice), 4, 3)),
                                            content.getTime(_Context, time),
                                            titleSize,
                                            descriptionSize,
                                            it.isSelected,
                                            it.index,
                                            content.source,
                                            setting.commentSetting.getHotComment(content.commentCount),
                                            if (devModeConfig == DevModeConfig.DISABLED) null else it.cardStyle,
                                            false,
                                            themeConfig?.border,
                                            false
                                    )
                            )
                        }
                    }
                }
                is VideoContent -> {
                    // Video items are added for both layouts; the cover is built with no aspect
                    // ratio (null, null), and the flag after the index is true only for the LARGE
                    // layout.
                    list.add(
                            VideoItem(
                                    content,
                                    if (content.avatar == null) null else _ImageUrlBuilder.buildUrl(content.avatar.url, content.avatar.width, ImageChooser.getCoverSize(imageSizes, _ActivityManager.isLowRamDevice), null, null),
                                    content.getTime(_Context, time),
                                    titleSize,
                                    true,
                                    it.index,
                                    layoutConfig == LayoutConfig.LARGE,
                                    false,
                                    themeConfig?.shadow
                            )
                    )
                }
            }
        }
        // False when no item was appended, which the callers treat as nothing to show.
        return positionStart < list.size
    }

    /**
     * Counts the ZoneArticleItem cells after the last ContentZoneItem, scanning from the end;
     * other item types between them are skipped. Example: [ContentZoneItem, ZoneArticleItem,
     * SectionItem, ZoneArticleItem] gives 2.
     */
    private fun countTrailingSmallCells(list: List<ListItem>): Int {
        // An empty list returns -1, not 0, so the first small cell appended brings the count to 0.
        if (list.isEmpty()) {
            return -1
        }
        // With no ContentZoneItem in the list, every ZoneArticleItem is counted.
        var count = 0
        for (index in list.size - 1 downTo 0) {
            when (list[index]) {
                is ZoneArticleItem -> count++
                is ContentZoneItem -> return count
            }
        }
        // Reached only when no ContentZoneItem was found.
        return count
    }

    /**
     * True for a section header, zone group item, topic zone or group action whose groupId equals
     * groupId. A null groupId matches items whose groupId is also null.
     */
    private fun isInGroup(item: ListItem, groupId: String?): Boolean {
        return item is SectionItem && item.groupId == groupId
                || item is ZoneGroupItem && item.groupId == groupId
                || item is TopicZoneItem && item.groupId == groupId
                || item is GroupActionItem && item.groupId == groupId
    }
}
