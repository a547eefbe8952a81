/*
 * Splices extra rows into a feed list of article rows: suggested publishers, native, video and
 * banner ads, cluster and topic coverage carousels, section boxes, infographics, polls, questions,
 * read history, sub-channel lists and a personal banner. Most insert methods find their slot the
 * same way. They walk the list and count only rows that isCoverageable accepts, so a configured
 * position means "after that many articles", and rows added earlier do not shift the count for
 * later ones. Every method changes the passed list in place, and most return whether it grew.
 * insertSectionCoverages is the most involved: it pulls articles into topic carousels, lets
 * insertClusterCoverages group the rest, places videos next to related articles and coverages, and
 * stores in ContentCache the coverages that did not fit, for the next page.
 */
package com.welrerel.feature.zonecontenttab

import com.welrerel.feature.zonecontenttab.item.setTheme
import com.welrerel.feature.zonecontenttab.item.isFeedbackEnable
import com.welrerel.feature.zonecontenttab.item.setAction
import com.welrerel.feature.zonecontenttab.item.setDescriptionChoiceItem
import com.welrerel.feature.zonecontenttab.item.setVisible
import android.app.ActivityManager
import android.content.Context
import android.util.SparseBooleanArray

import com.welrerel.R
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.util.ImageChooser
import com.welrerel.app.util.TimeUtil
import com.welrerel.zonecontent.subchannel.item.SubChannelItem
import com.welrerel.zonecontent.subchannel.item.SubChannelList
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.feature.followpublisher.item.PublisherItem
import com.welrerel.feature.zonecontenttab.item.ActionGroupItem
import com.welrerel.feature.zonecontenttab.item.ActionItem
import com.welrerel.feature.zonecontenttab.item.AdsVideoItem
import com.welrerel.feature.zonecontenttab.item.ArticleItem
import com.welrerel.feature.zonecontenttab.item.CardToggleItem
import com.welrerel.feature.zonecontenttab.item.ContentZoneItem
import com.welrerel.feature.zonecontenttab.item.CoverageCacheItem
import com.welrerel.feature.zonecontenttab.item.FollowPublisherList
import com.welrerel.feature.zonecontenttab.item.GroupActionItem
import com.welrerel.feature.zonecontenttab.item.InfographicItem
import com.welrerel.feature.zonecontenttab.item.MessageItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import com.welrerel.feature.zonecontenttab.item.PollCoversItem
import com.welrerel.feature.zonecontenttab.item.PollCoversResultItem
import com.welrerel.feature.zonecontenttab.item.PollItem
import com.welrerel.feature.zonecontenttab.item.PollResultItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem
import com.welrerel.feature.zonecontenttab.item.QuestionItem2
import com.welrerel.feature.zonecontenttab.item.QuestionZoneItem
import com.welrerel.feature.zonecontenttab.item.ReadGroupContentItem
import com.welrerel.feature.zonecontenttab.item.SectionItem
import com.welrerel.feature.zonecontenttab.item.SimpleQuestionZoneItem
import com.welrerel.feature.zonecontenttab.item.TopicGroupContentItem
import com.welrerel.feature.zonecontenttab.item.TopicZoneDetailItem
import com.welrerel.feature.zonecontenttab.item.TopicZoneItem
import com.welrerel.feature.zonecontenttab.item.ZoneContentItem2
import com.welrerel.feature.zonecontenttab.item.VideoCoverageItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem2
import com.welrerel.feature.zonecontenttab.item.ZoneContentItem
import com.welrerel.feature.zonecontenttab.item.ZoneGroup
import com.welrerel.feature.zonecontenttab.item.ZoneGroupItem
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.repository.model.AdsTopic
import com.welrerel.repository.model.ChannelZone
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.InfographicContent
import com.welrerel.repository.model.MultiPoll
import com.welrerel.repository.model.MultiQuestion
import com.welrerel.repository.model.MultiVideo
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.DevModeConfig
import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.setting.Setting
import com.welrerel.repository.model.setting.impsLogTime
import com.welrerel.repository.model.setting.getStepToShowTripleCell

import java.util.UUID

/**
 * A singleton with no fields: each method works only on its arguments, so the caller decides in
 * which order the kinds of rows are spliced in. That order matters, because rows added by one call
 * change the indices seen by the next.
 */
object ZoneContentBuilder2 {

    /**
     * Places a suggested-publisher block and returns true only when its three rows were added. The
     * slot is the zone's own entry in suggestPublisherSetting.position, falling back to
     * defaultPosition. With neither, the method returns false before building anything.
     */
    fun insertSuggestPublishers(list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig,
                                setting: Setting, initFollowedPublishers: List<Publisher>, followedPublishers: List<Publisher>,
                                selectedPublisherId: Int?, suggestPublishers: List<Publisher>, zoneId: String): Boolean {
        val suggestIndex = setting.suggestPublisherSetting.position?.firstOrNull { it.zoneId == zoneId }?.index
                ?: setting.suggestPublisherSetting.defaultPosition
                ?: return false

        // Publishers the user already followed when the screen opened are dropped. The rest become
        // cards that show the current follow state and highlight selectedPublisherId. Example:
        // suggestions A, B, C, D with initial follows {B} and maxPublishers 2 give cards A and C.
        val publishers = suggestPublishers.mapNotNull { publisher ->
            if (initFollowedPublishers.contains(publisher)) {
                null
            } else {
                PublisherItem(
                        publisher,
                        followedPublishers.contains(publisher),
                        selectedPublisherId != null && publisher.id == selectedPublisherId,
                        layoutConfig == LayoutConfig.LARGE,
                        di?.elevation,
                        di?.outline
                )
            }
        }.take(Math.max(0, setting.suggestPublisherSetting.maxPublishers))

        // Fewer than three cards hide the whole block, so a maxPublishers below 3 keeps it from
        // showing at all. The clamp to zero above only keeps take from receiving a negative count,
        // which it rejects.
        if (publishers.size < 3) return false

        // Anchor search used throughout this object. Count coverageable rows, then stop either
        // before the row where the count already equals the target, or right after the row that
        // makes the count reach it. With target 0 the insert lands before the first article. With
        // target 2 it lands right after the second article. insertedAt stays -1 when there are too
        // few articles before the final row.
        var insertedAt = -1
        var count = 0
        // The last item is never used as an anchor
        for (i in 0 until list.size - 1) {
            if (isCoverageable(list[i])) {
                if (count == suggestIndex) {
                    insertedAt = i
                    break
                } else if (++count == suggestIndex) {
                    insertedAt = i + 1
                    break
                }
            }
        }

        // The header, the card list and the toggle go in as three consecutive rows starting at the
        // anchor, so the two later inserts use insertedAt + 1 and + 2.
        if (insertedAt >= 0) {
            list.add(insertedAt, SectionItem(
                    setting.suggestPublisherSetting.groupName,
                    SectionItem.SectionType.SUGGEST,
                    "",
                    layoutConfig == LayoutConfig.LARGE,
                    di?.hint
            ))
            list.add(insertedAt + 1, FollowPublisherList(
                    publishers,
                    layoutConfig == LayoutConfig.LARGE,
                    di?.header
            ))
            list.add(insertedAt + 2, CardToggleItem(
                    layoutConfig == LayoutConfig.LARGE,
                    di?.colors
            ))
            return true
        }
        return false
    }

    /**
     * Adds at most one native ad for each entry in prZoneContentNativeSetting.ads and returns true
     * if any ad row was added. Ads are not coverageable, so an ad placed for an earlier entry does
     * not move the slot of a later entry. Each entry is still counted against the list as it has
     * grown.
     */
    fun insertPrZoneContentNativeAds(context: Context, adsFactory: AdsFactory, dataCache: ContentCache, fontScale: Float,
                                     list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig,
                                     setting: Setting, adsCache: Map<String, NativeAdItem>, zoneId: String
    ): Boolean {
        val originalItemsCount = list.size
        // Both the small and the large title size ids are resolved once, before the loop, because
        // every new ad item receives both sizes whatever the current layout is.
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val smallTitleSizeId = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.SMALL, isPhone, fontScale)
        val largeTitleSizeId = setting.titleSizeLayoutSetting.getTitleSize(LayoutConfig.LARGE, isPhone, fontScale)

        setting.prZoneContentNativeSetting.ads?.forEach { prZones ->
            val adsId = prZones.ads?.firstOrNull { it.zoneId == zoneId }?.id ?: prZones.defaultId
            // An id set for this zone wins over defaultId. An entry with no id at all, or with a
            // negative index, contributes nothing.
            if (adsId.isNullOrEmpty() || prZones.index < 0) return@forEach

            // The ad unit id joins a fixed prefix, the item class name and the ad id, for example
            // article_NativeAdItem_123 for id 123. It is the key under which ContentCache counts
            // how often that ad was shown.
            val adUnitId = "article_" + NativeAdItem::class.java.simpleName + "_" + adsId
            val currentCount = dataCache.getAdCount(adUnitId)
            val maxCount = prZones.showingCounter
            // With showingCounter set to 3 and a stored count of 3 or more, this entry is skipped.
            // A null showingCounter places no cap.
            if (maxCount != null && maxCount <= currentCount) return@forEach

            var count = 0
            var insertIndex = -1
            // The last item is never used as an anchor
            for (index in 0 until list.size - 1) {
                val item = list[index]
                // Non-coverageable rows are skipped, with one exception: an ad with index 0 may
                // anchor on the very first row even when that row is not an article. That lets
                // such an ad land at the top of the list.
                if (!isCoverageable(item) && !(index == 0 && prZones.index == 0)) continue
                if (count == prZones.index) {
                    insertIndex = index
                    break
                }
                if (++count == prZones.index) {
                    insertIndex = index + 1
                    break
                }
            }

            if (insertIndex < 0) return@forEach
            // Ready ads are looked up by ad id and slot index, for example "123-4". A hit is
            // reused after its feedback flag, description choice and theme are refreshed for the
            // current layout, and no new load is requested.
            val cachedItem = adsCache[adsId + "-" + prZones.index]
            if (cachedItem != null) {
                cachedItem.isFeedbackEnable = layoutConfig == LayoutConfig.LARGE
                cachedItem.setDescriptionChoiceItem(prZones.largeModeEnable)
                cachedItem.setTheme(di?.primary)
                list.add(insertIndex, cachedItem)
            } else {
                // A new item receives slot, sponsor, open type, report texts, both title sizes,
                // the zone and the ad unit id, and whether the layout is LARGE.
                val nativeAdItem = NativeAdItem(adsId, prZones.index, prZones.sponsored, prZones.openType,
                        prZones.allowReport, smallTitleSizeId, largeTitleSizeId, zoneId, adUnitId,
                        setting.prZoneContentNativeSetting.reportMessage,
                        setting.prZoneContentNativeSetting.reportDialogMessage,
                        layoutConfig == LayoutConfig.LARGE, prZones.largeModeEnable, di?.primary)
                // adsFactory.loadAd receives the ad id, a placement string that embeds the zone
                // id, and the item itself. The item is then inserted at the slot.
                adsFactory.loadAd(adsId, "zonearticle_-1_" + zoneId, nativeAdItem)
                list.add(insertIndex, nativeAdItem)
            }
        }

        return originalItemsCount < list.size
    }

    /**
     * Inserts prebuilt ZoneGroup rows at raw list indices taken from the map keys, not at article
     * counts. Keys at or past the current size are skipped. Keys are visited in the HashMap's
     * iteration order, and each insertion shifts the rows after it, so every key is applied to the
     * list as already grown by the keys handled before it.
     */
    fun insertGroupedItems(
            list: MutableList<ListItem>,
            map: HashMap<Int, ZoneGroup>,
            layoutConfig: LayoutConfig
    ) {
        val keys = map.keys
        for (i in 0 until keys.size) {
            val index = keys.elementAt(i)
            val indexGroupItem = map[index]
            if (indexGroupItem != null && index < list.size) {
                list.add(index, indexGroupItem.withExpanded(layoutConfig == LayoutConfig.LARGE))
            }
        }
    }

    /**
     * Collapses articles that share a cluster id into one carousel row. The first pass groups
     * contents by cluster. The second pass, for each cluster, removes the members' article rows
     * and inserts a ZoneGroup where the earliest of them stood.
     */
    fun insertClusterCoverages(context: Context, imageUrlBuilder: ImageUrlBuilder, activityManager: ActivityManager, now: Long,
                               screenSize: IntArray, fontScale: Float,
                               list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig, devModeConfig: DevModeConfig,
                               setting: Setting, contents: List<ContentItem>, hideOldTime: Boolean
    ) {
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val arrClusterId = mutableListOf<String>()
        val items = HashMap<String, List<Content>>()
        val indicatorWidth = context.resources.getDimension(R.dimen.coverage_indicator_width).toInt()
        val spaceBetweenIndicator = context.resources.getDimension(R.dimen.coverage_space_between_indicator).toInt()
        val margin = context.resources.getDimension(R.dimen.contentPaddingVertical).toInt()
        // maxIndicator is how many pager indicators fit across the shorter screen side. Example: a
        // 1080 px side, a 32 px margin, 8 px spacing and 24 px indicators give (1080 - 64 - 8) /
        // 32 = 31. The integer division drops the remainder.
        val maxIndicator = (Math.min(screenSize[0], screenSize[1]) - margin * 2 - spaceBetweenIndicator) / (spaceBetweenIndicator + indicatorWidth)
        val showFeedArticleDes = setting.descriptionShowHideSetting.showFeedArticleDes
        val showArticleTimeLimit = setting.articleSetting.showArticleTimeLimit

        for (contentItem in contents) {
            val content = contentItem.content
            if (content is Content) {
                val cluster = content.clusterId
                // Cluster ids that are null or "0" never start a group. arrClusterId ensures each
                // cluster is collected once, even though every one of its members is visited.
                if (cluster != null && cluster != "0" && !arrClusterId.contains(cluster)) {
                    // Only members flagged isAddClusterCoverage and having a usable image are
                    // gathered. A cluster needs at least two such members, so a lone article stays
                    // a plain row.
                    val clusterContents = contents.filter {
                        val other = it.content
                        other is Content && other.clusterId == cluster && other.isAddClusterCoverage
                                && ImageChooser.pickFirstValidImage(other.avatar, other.images) != null
                    }.map { it.content as Content }
                    if (clusterContents.size > 1) {
                        arrClusterId.add(cluster)
                        items[cluster] = clusterContents
                    }
                }
            }
        }

        // Clusters are handled in the HashMap's iteration order, not feed order. Because earlier
        // clusters remove and insert rows, first is looked up again for each cluster from the list
        // as it is at that moment.
        val keys = items.keys
        for (k in 0 until keys.size) {
            val key = keys.elementAt(k)
            val cluster = items[key]
            if (cluster.isNullOrEmpty()) continue

            // Position of the first article of the cluster in the list
            var first = -1
            // first ends as the smallest indexOfFirst result over the cluster's contents. Only the
            // three article row types are matched.
            for (clusterItem in cluster) {
                var index = list.indexOfFirst {
                    it is ZoneArticleItem && it.content.contentId == clusterItem.contentId
                            || it is ContentZoneItem && it.content.contentId == clusterItem.contentId
                            || it is ZoneArticleItem2 && it.content.contentId == clusterItem.contentId
                }
                if (first >= 0) {
                    index = Math.min(first, index)
                }
                first = index
            }

            // One ZoneContentItem is built per member with a usable image. Its position is first
            // plus the member's order in the cluster. In dev mode the title is prefixed with the
            // source and the cluster id.
            val coverages = cluster.mapIndexedNotNull { index, content ->
                ImageChooser.pickFirstValidImage(content.avatar, content.images)?.let { avatar ->
                    val escapeTime = content.escapeTime(now)
                    // The time text is hidden only when hideOldTime is on and a limit is set. The
                    // limit is multiplied by 1000 before the comparison: with a limit of 3600, any
                    // content whose escapeTime exceeds 3,600,000 shows no time.
                    val timeText = if (hideOldTime && showArticleTimeLimit != null && showArticleTimeLimit * 1000 < escapeTime) {
                        null
                    } else {
                        content.getTime(context, now)
                    }
                    // On LARGE layouts the description flag follows showFeedArticleDes. On other
                    // layouts it is always true.
                    ZoneContentItem(
                            content,
                            if (devModeConfig == DevModeConfig.DISABLED) content.title
                            else "src:" + content.source + " cluster:" + content.clusterId + " " + content.title,
                            imageUrlBuilder.buildUrl(avatar.url,
                                    avatar.width,
                                    ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice),
                                    4,
                                    3),
                            timeText,
                            setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, fontScale),
                            setting.titleSizeLayoutSetting.getDescriptionSize(layoutConfig, isPhone, fontScale),
                            setting.commentSetting.getHotComment(content.commentCount),
                            first + index,
                            content.source,
                            false,
                            if (layoutConfig == LayoutConfig.LARGE) showFeedArticleDes else true
                    )
                }
            }

            // Members' article rows are removed only when at least one coverage was built, so a
            // cluster whose images all fail keeps its plain rows.
            if (coverages.isNotEmpty()) {
                for (content in cluster) {
                    list.removeAll(list.filter {
                        it is ZoneArticleItem && it.content.contentId == content.contentId
                                || it is ContentZoneItem && it.content.contentId == content.contentId
                                || it is ZoneArticleItem2 && it.content.contentId == content.contentId
                    })
                }
            }

            // Cluster carousels get an empty name and an empty zone id, no action and no topic
            // detail. These are the fields the topic carousels built elsewhere fill in.
            if (coverages.size == 1) {
                val group = ZoneGroup(coverages, "", "", null, first, setting.impressionSetting.impsLogTime,
                        layoutConfig == LayoutConfig.LARGE, true, false, di?.coverages, null)
                list.add(first, group)
            } else if (coverages.size > 1) {
                // Several coverages are first capped at maxIndicator and then have their ends
                // doubled. For example [A, B, C] becomes [A, A, B, C, C], five items.
                val size = Math.min(coverages.size, maxIndicator)
                val coverageList = coverages.take(size)
                // First and last items are repeated at both ends for the looping pager
                val group = ZoneGroup(listOf(coverageList.first()) + coverageList + coverageList.last(),
                        "", "", null, first, setting.impressionSetting.impsLogTime,
                        layoutConfig == LayoutConfig.LARGE, true, false, di?.coverages, null)
                list.add(first, group)
            }
        }
    }

    /**
     * Places coverage-style topic carousels (AdsTopic with display type 1 or 2), cluster
     * carousels, and videos from MultiVideo boxes, keeping related articles and coverages near
     * each video. The steps run in a fixed order. It reads and clears the leftover cache, pulls
     * matching articles into topics, groups the remaining clusters, and lays out topics in a
     * scratch copy to find video slots. It then inserts videos with their moved article and
     * coverage, caches coverages that ran out of room, and finally inserts the remaining topics
     * into the real list.
     */
    fun insertSectionCoverages(context: Context, screenSize: IntArray, contents: List<ContentItem>, list: MutableList<ListItem>, setting: Setting,
                               contentIdSet: Set<String>, readContentIds: Set<String>, blockPubIds: Set<Int>, sectionBox: List<Any>,
                               imageUrlBuilder: ImageUrlBuilder, activityManager: ActivityManager, now: Long, fontScale: Float, di: ThemeConfig2?,
                               layoutConfig: LayoutConfig, devModeConfig: DevModeConfig, user: User?, pageIndex: Int, prePageCoverages: List<String?>,
                               prePageVideos: List<String?>, dataCache: ContentCache, zoneId: String, hideOldTime: Boolean) {
        val sectionBoxesEnable = setting.sectionBoxesSetting.sectionBoxesEnable
        val indicatorWidth = context.resources.getDimension(R.dimen.coverage_indicator_width)
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val showDes = setting.descriptionShowHideSetting.showFeedArticleDes
        // This cap differs from the one in insertClusterCoverages: 70% of the shorter side divided
        // by one indicator width. Example: 1080 * 0.7 = 756, and 756 / 24 = 31.5, truncated to 31.
        val maxIndicator = (Math.min(screenSize[0], screenSize[1]) * 0.7f / indicatorWidth).toInt()
        // newContentList is what insertClusterCoverages groups later. Contents moved into topics
        // are filtered out of it, so they are not grouped a second time.
        var newContentList = contents.toMutableList()
        val newContentBlockId = contentIdSet.toHashSet()
        // The article, coverage and video distances measure rows around a slot. The two move
        // distances count coverageable rows skipped after a video.
        val articleDistance = setting.clusterSetting.coverageArticleDistance
        val coverDistance = setting.clusterSetting.videoCoverageDistance
        val coverMoveDistance = setting.clusterSetting.videoCoverageMoveDistance
        val videoDistance = setting.clusterSetting.videoArticleDistance
        val videoMoveDistance = setting.clusterSetting.videoArticleMoveDistance

        // Coverages left over from the previous page are reused only on the page right after it
        val cachedWidgets = if (pageIndex == 1) null else dataCache.getZoneItems(zoneId)
        // lastPageIndex is the page that stored the leftovers. They apply only when this page
        // directly follows it: leftovers from page 3 are used on page 4 but ignored on page 5.
        // Page 1 never reads them.
        val lastPageIndex = if (cachedWidgets.isNullOrEmpty()) -1 else cachedWidgets[0].pageIndex
        val prePageWidget = if (pageIndex == lastPageIndex + 1 && cachedWidgets != null) {
            cachedWidgets.map { it.coverageZoneId }
        } else null
        // The cache is cleared right after it is read, so leftovers are consumed at most once. It
        // is written again near the end only if new coverages do not fit.
        dataCache.putZoneItems(zoneId, null)

        //topic
        val topicZoneItems = sectionBoxes(sectionBox)
                .filter {
                    // Topics whose zone id was already shown as a coverage on the previous page
                    // are left out. So are display types that are not enabled in
                    // sectionBoxesEnable.
                    it is AdsTopic && !prePageCoverages.contains(it.zoneId) && (it.displayType == 1 || it.displayType == 2)
                            && sectionBoxesEnable.contains(it.displayType)
                }
                .filterIsInstance<AdsTopic>()
        // stackTopics holds each topic's contents after blocked and, for type 1, read items are
        // dropped, capped at the smaller of maxIndicator and maxContent. A null entry means
        // nothing is left.
        val stackTopics = topicZoneItems.map {
            getContentsFiltered(emptySet(), readContentIds, blockPubIds, it.contents, Math.min(maxIndicator, it.maxContent), it.displayType)
        }

        val clusterContents = mutableListOf<String>()
        val articleCovered = mutableListOf<String>()
        // Feed contents that also appear in a topic are split into two groups. Cluster-coverage
        // contents go to clusterContents and leave the feed. Others go to articleCovered and are
        // only dropped from the topic. A content found in several topics is added once per topic.
        for (first in contents) {
            val single = first.content
            if (single is Content) {
                for (items in stackTopics) {
                    if (items?.firstOrNull { it.contentId == single.contentId } != null) {
                        if (single.isAddClusterCoverage) {
                            clusterContents.add(single.contentId)
                        } else {
                            articleCovered.add(single.contentId)
                        }
                    }
                }
            }
        }

        // Each id is removed from the rows and from newContentList. The newContentList filter also
        // drops any entry whose content is not a Content.
        for (content in clusterContents) {
            list.removeAll(list.filter {
                it is ZoneArticleItem && it.content.contentId == content
                        || it is ContentZoneItem && it.content.contentId == content
                        || it is ZoneArticleItem2 && it.content.contentId == content
            })
            newContentList = newContentList.filter {
                val item = it.content
                item is Content && !clusterContents.contains(item.contentId)
            }.toMutableList()
        }

        // Rebuilds every coverage topic with adjusted contents and position. topics is a var
        // because video placement below drops topics whose carousel was taken next to a video.
        var topics = topicZoneItems.map { topic ->
            val count = if (!prePageWidget.isNullOrEmpty() && prePageWidget.contains(topic.zoneId) && cachedWidgets != null) {
                // count and smartCell come only from this topic's own leftover, and only when the
                // previous page stored one. count then replaces the configured position.
                cachedWidgets.firstOrNull { it.coverageZoneId == topic.zoneId }?.count
            } else null
            val smartCell = if (!prePageWidget.isNullOrEmpty() && prePageWidget.contains(topic.zoneId) && cachedWidgets != null) {
                cachedWidgets.firstOrNull { it.coverageZoneId == topic.zoneId }?.contents
            } else null

            val filter = getContentsFiltered(emptySet(), readContentIds, blockPubIds, topic.contents, Math.min(maxIndicator, topic.maxContent), topic.displayType)

            // Cached contents are used only when both they and count exist. Either way, contents
            // already shown as feed articles are removed.
            var items: List<Content>? = if (!smartCell.isNullOrEmpty() && count != null) {
                smartCell.filter { !articleCovered.contains(it.contentId) }
            } else {
                filter?.filter { !articleCovered.contains(it.contentId) }
            }

            if (!items.isNullOrEmpty()) {
                val topicItems = items.toMutableList()
                items = topicItems
                // The search window is articleDistance rows on each side of the position, clamped
                // to the list, and subList excludes endIndex. Example: position 10, distance 3 and
                // 40 rows give rows 7 to 12.
                val maxPosition = count ?: topic.position
                if (maxPosition < 0 && maxPosition >= list.size - 1) return
                val startIndex = Math.max(0, maxPosition - articleDistance)
                var endIndex = Math.min(list.size - 1, maxPosition + articleDistance)

                val nearby: List<ListItem> = if (startIndex > endIndex) emptyList() else list.subList(startIndex, endIndex)

                // Articles near the topic that belong to one of its clusters
                val arrArticleCover = if (topicItems.size > 1) {
                    // With two or more topic contents, articles in the cluster of either of the
                    // first two qualify; with one, only its cluster. A match also needs a usable
                    // image, a cluster id other than null or "0", and isAddClusterCoverage.
                    nearby.filter {
                        it is ZoneArticleItem && ImageChooser.pickFirstValidImage(it.content.avatar, it.content.images) != null
                                && (it.content.clusterId == topicItems[0].clusterId || it.content.clusterId == topicItems[1].clusterId)
                                && it.content.clusterId != null && it.content.clusterId != "0" && it.content.isAddClusterCoverage
                                || it is ContentZoneItem && ImageChooser.pickFirstValidImage(it.content.avatar, it.content.images) != null
                                && (it.content.clusterId == topicItems[0].clusterId || it.content.clusterId == topicItems[1].clusterId)
                                && it.content.clusterId != null && it.content.clusterId != "0" && it.content.isAddClusterCoverage
                                || it is ZoneArticleItem2 && ImageChooser.pickFirstValidImage(it.content.avatar, it.content.images) != null
                                && (it.content.clusterId == topicItems[0].clusterId || it.content.clusterId == topicItems[1].clusterId)
                                && it.content.clusterId != null && it.content.clusterId != "0" && it.content.isAddClusterCoverage
                    }
                } else {
                    nearby.filter {
                        it is ZoneArticleItem && it.content.clusterId != null && it.content.clusterId != "0"
                                && ImageChooser.pickFirstValidImage(it.content.avatar, it.content.images) != null
                                && it.content.clusterId == topicItems[0].clusterId && it.content.isAddClusterCoverage
                                || it is ContentZoneItem && it.content.clusterId != null && it.content.clusterId != "0"
                                && ImageChooser.pickFirstValidImage(it.content.avatar, it.content.images) != null
                                && it.content.clusterId == topicItems[0].clusterId && it.content.isAddClusterCoverage
                                || it is ZoneArticleItem2 && it.content.clusterId != null && it.content.clusterId != "0"
                                && ImageChooser.pickFirstValidImage(it.content.avatar, it.content.images) != null
                                && it.content.clusterId == topicItems[0].clusterId && it.content.isAddClusterCoverage
                    }
                }

                // At most maxIndicator minus the topic's current size articles are appended, for
                // example 31 - 5 = 26. Every matched row is still removed from the list and from
                // newContentList, including those beyond that cap.
                if (arrArticleCover.isNotEmpty()) {
                    // Move the covered articles into the topic
                    val listToShow = arrArticleCover.take(Math.min(maxIndicator - topicItems.size, arrArticleCover.size))
                            .mapNotNull {
                                when (it) {
                                    is ZoneArticleItem -> it.content
                                    is ContentZoneItem -> it.content
                                    is ZoneArticleItem2 -> it.content
                                    else -> null
                                }
                            }

                    for (content in listToShow) {
                        newContentBlockId.remove(content.contentId)
                    }

                    topicItems.addAll(listToShow)
                    list.removeAll(arrArticleCover)

                    val listContentToFilter = arrArticleCover.mapNotNull {
                        when (it) {
                            is ZoneArticleItem -> it.content.contentId
                            is ContentZoneItem -> it.content.contentId
                            is ZoneArticleItem2 -> it.content.contentId
                            else -> null
                        }
                    }

                    newContentList = newContentList.filter {
                        val item = it.content
                        item is Content && !listContentToFilter.contains(item.contentId)
                    }.toMutableList()
                }
            }

            // A topic left with no contents keeps its original list. getContentsFiltered runs on
            // it again at insertion, so it may still produce nothing.
            val topicContents = if (items.isNullOrEmpty()) topic.contents else items

            // The rebuilt topic takes the cached count as its position when one exists, so a
            // leftover reappears at the slot recorded on the previous page.
            AdsTopic(topic.name,
                    topic.zoneId,
                    topicContents,
                    count ?: topic.position,
                    topic.maxContent,
                    topic.action,
                    topic.displayType,
                    topic.allowBookmarkZone,
                    topic.topicDetail)
        }

        // Cluster grouping runs on the real list before topics are laid out. Carousels are not
        // coverageable, so they do not shift the topic and video slots found afterwards.
        insertClusterCoverages(context, imageUrlBuilder, activityManager, now, screenSize, fontScale, list, di, layoutConfig, devModeConfig, setting, newContentList, hideOldTime)
        // Copy of the list with the topics in place, used to find the video positions
        val tempList = list.toMutableList()

        // Topics are inserted here into tempList only. The real list receives them in the last
        // loop, after the videos have taken their rows.
        for (topic in topics) {
            // Here the cap is maxIndicator rather than the topic's maxContent, and no shown ids
            // are excluded.
            val items = getContentsFiltered(emptySet(), readContentIds, blockPubIds, topic.contents, maxIndicator, topic.displayType)
                    ?: continue
            var insertPos = -1
            var countArticle = 0
            for (index in 0 until tempList.size - 1) {
                if (!isCoverageable(tempList[index])) continue
                if (countArticle == topic.position) {
                    insertPos = index
                    break
                }
                if (++countArticle == topic.position) {
                    insertPos = index + 1
                    break
                }
            }

            if (insertPos >= 0) {
                val titleSizeId = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, fontScale)
                val desSizeId = setting.titleSizeLayoutSetting.getDescriptionSize(layoutConfig, isPhone, fontScale)
                // Contents without a usable image are skipped. Item positions run from
                // topic.position upward, so a topic at 4 with three items numbers them 4, 5, 6.
                val clusterItems = items.mapIndexedNotNull { index, content ->
                    ImageChooser.pickFirstValidImage(content.avatar, content.images)?.let { avatar ->
                        ZoneContentItem(
                                content,
                                if (devModeConfig == DevModeConfig.DISABLED) content.title
                                else "src:" + content.source + " cluster:" + content.clusterId + " " + content.title,
                                imageUrlBuilder.buildUrl(avatar.url,
                                        avatar.width,
                                        ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice),
                                        4,
                                        3),
                                content.getTime(context, now),
                                titleSizeId,
                                desSizeId,
                                setting.commentSetting.getHotComment(content.commentCount),
                                topic.position + index,
                                content.source,
                                false,
                                if (layoutConfig == LayoutConfig.LARGE) showDes else true
                        )
                    }
                }
                // Topic carousels carry the topic's name, zone id, action and detail. With more
                // than one item, the first and last are doubled, as for cluster carousels.
                if (clusterItems.size == 1) {
                    tempList.add(insertPos, ZoneGroup(clusterItems, topic.name, topic.zoneId, topic.action, topic.position,
                            setting.impressionSetting.impsLogTime, layoutConfig == LayoutConfig.LARGE, false,
                            topic.allowBookmarkZone, di?.coverages, topic.topicDetail))
                } else if (clusterItems.size > 1) {
                    tempList.add(insertPos, ZoneGroup(listOf(clusterItems.first()) + clusterItems + clusterItems.last(),
                            topic.name, topic.zoneId, topic.action, topic.position,
                            setting.impressionSetting.impsLogTime, layoutConfig == LayoutConfig.LARGE, false,
                            topic.allowBookmarkZone, di?.coverages, topic.topicDetail))
                }
            }
        }

        // Add video
        val builtTopics = topics
        // builtTopics keeps the topics as they were before the filtering below, so a coverage
        // cached for the next page can still look up its topic's contents.
        val videoCoverages = mutableListOf<VideoCoverageItem>()
        for (box in sectionBox) {
            // Video boxes are handled only on phones and only when the enabled set contains 20.
            // One title size serves every video.
            if (box is MultiVideo && sectionBoxesEnable.contains(20) && isPhone) {
                val titleSizeId = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, fontScale)
                // Videos from blocked publishers are removed before any of them is matched to a
                // position.
                val videos = box.videos.filter {
                    val publisherId = it.publisherId
                    !(publisherId != null && blockPubIds.contains(publisherId))
                }
                var videoIndex = 0
                for (position in box.positions) {
                    // Positions remaining after all videos are used are skipped. The slot search
                    // runs on tempList, where topics are already in place.
                    if (videoIndex >= videos.size) continue
                    var insertPos = -1
                    var countArticle = 0
                    for (index in 0 until tempList.size - 1) {
                        if (!isCoverageable(tempList[index])) continue
                        if (countArticle == position) {
                            insertPos = index
                            break
                        }
                        if (++countArticle == position) {
                            insertPos = index + 1
                            break
                        }
                    }
                    if (insertPos < 0) continue

                    val video = videos[videoIndex]
                    // videoIndex advances as soon as a slot is found, even when the video is then
                    // skipped for having been shown on the previous page. A skipped video is
                    // therefore not tried again at a later position.
                    videoIndex++
                    if (prePageVideos.contains(video.videoId)) continue

                    // The avatar URL passes no aspect values, unlike the 4:3 article covers. A
                    // video without an avatar gets a null URL.
                    val avatarUrl = video.avatar?.let {
                        imageUrlBuilder.buildUrl(it.url, it.width,
                                ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice), null, null)
                    }
                    // In dev mode the shown copy gets its cluster id prepended to the title. The
                    // unchanged video keeps the original for the time text.
                    val shownVideo = if (devModeConfig == DevModeConfig.DISABLED) {
                        video
                    } else {
                        video.withDevMode(video.clusterId + video.title)
                    }
                    val videoItem = VideoItem(shownVideo, avatarUrl, video.getTime(context, now), titleSizeId, false,
                            position, layoutConfig == LayoutConfig.LARGE, false, di?.shadow)
                    val nearbyArticles = mutableListOf<ListItem>()
                    val nearbyCoverages = mutableListOf<ZoneGroup>()
                    val clusterId = videoItem.content.clusterId
                    // Related rows are gathered only for a cluster id other than null or "0".
                    // Otherwise the video carries no article and no coverage.
                    if (clusterId != null && clusterId != "0") {
                        // Look backwards for articles and coverages of the same cluster
                        var distance = 0
                        // Walks back from the row just before the slot down to index 1; row 0 is
                        // never examined. Example: coverDistance 2 and videoDistance 3 let
                        // carousels match within 2 rows and articles within 3. The walk stops once
                        // the step count exceeds both distances.
                        for (i in insertPos - 1 downTo 1) {
                            if (distance > coverDistance && distance > videoDistance) break
                            distance++
                            val listItem = tempList[i]
                            // A single-item carousel matches on its item's cluster, a longer one
                            // on its first two items. Carousel items are cast to ZoneContentItem.
                            if (distance <= coverDistance && listItem is ZoneGroup) {
                                if (listItem.items.isNotEmpty() && listItem.items.size == 1) {
                                    if (clusterId == (listItem.items[0] as ZoneContentItem).content.clusterId) {
                                        nearbyCoverages.add(listItem)
                                        // Cluster carousels are removed from the real list right
                                        // away. Topic carousels exist only in tempList, so they
                                        // are dropped from topics instead, which keeps the last
                                        // loop from inserting them.
                                        if (listItem.isCoverage) {
                                            list.remove(listItem)
                                        } else {
                                            topics = topics.filter { it.zoneId != listItem.zoneId }
                                        }
                                    }
                                } else if (listItem.items.isNotEmpty() && listItem.items.size > 1
                                        && (clusterId == (listItem.items[0] as ZoneContentItem).content.clusterId
                                                || clusterId == (listItem.items[1] as ZoneContentItem).content.clusterId)) {
                                    nearbyCoverages.add(listItem)
                                    if (listItem.isCoverage) {
                                        list.remove(listItem)
                                    } else {
                                        topics = topics.filter { it.zoneId != listItem.zoneId }
                                    }
                                }
                            }
                            // Articles of the same cluster within videoDistance rows are collected
                            // and removed from the real list. They are read from tempList, whose
                            // indices do not shift.
                            if (distance <= videoDistance) {
                                if (listItem is ZoneArticleItem) {
                                    if (clusterId == listItem.content.clusterId) {
                                        nearbyArticles.add(listItem)
                                        list.remove(listItem)
                                    }
                                } else if (listItem is ContentZoneItem) {
                                    if (clusterId == listItem.content.clusterId) {
                                        nearbyArticles.add(listItem)
                                        list.remove(listItem)
                                    }
                                } else if (listItem is ZoneArticleItem2 && clusterId == listItem.content.clusterId) {
                                    nearbyArticles.add(listItem)
                                    list.remove(listItem)
                                }
                            }
                        }

                        // Look forwards for articles and coverages of the same cluster
                        val size = tempList.size
                        var forward = 0
                        var i = insertPos
                        // Walks forward from the slot itself: the row the video will precede is
                        // step 1. The same distance rules apply, and the walk stops at the end of
                        // tempList.
                        while (i < size && (forward <= coverDistance || forward <= videoDistance)) {
                            forward++
                            val listItem = tempList[i]
                            if (forward <= coverDistance && listItem is ZoneGroup) {
                                if (listItem.items.isNotEmpty() && listItem.items.size == 1) {
                                    if (clusterId == (listItem.items[0] as ZoneContentItem).content.clusterId) {
                                        nearbyCoverages.add(listItem)
                                        if (listItem.isCoverage) {
                                            list.remove(listItem)
                                        } else {
                                            topics = topics.filter { it.zoneId != listItem.zoneId }
                                        }
                                    }
                                } else if (listItem.items.isNotEmpty() && listItem.items.size > 1
                                        && (clusterId == (listItem.items[0] as ZoneContentItem).content.clusterId
                                                || clusterId == (listItem.items[1] as ZoneContentItem).content.clusterId)) {
                                    nearbyCoverages.add(listItem)
                                    if (listItem.isCoverage) {
                                        list.remove(listItem)
                                    } else {
                                        topics = topics.filter { it.zoneId != listItem.zoneId }
                                    }
                                }
                            }
                            if (forward <= videoDistance) {
                                if (listItem is ZoneArticleItem) {
                                    if (clusterId == listItem.content.clusterId) {
                                        nearbyArticles.add(listItem)
                                        list.remove(listItem)
                                    }
                                } else if (listItem is ContentZoneItem) {
                                    if (clusterId == listItem.content.clusterId) {
                                        nearbyArticles.add(listItem)
                                        list.remove(listItem)
                                    }
                                } else if (listItem is ZoneArticleItem2 && clusterId == listItem.content.clusterId) {
                                    nearbyArticles.add(listItem)
                                    list.remove(listItem)
                                }
                            }
                            i++
                        }
                    }
                    // Only the first collected article and the first collected coverage travel
                    // with the video. The others were removed above and are not re-added.
                    val article = if (nearbyArticles.isNotEmpty()) nearbyArticles[0] as ArticleItem else null
                    val coverage = if (nearbyCoverages.isNotEmpty()) nearbyCoverages[0] else null
                    // The search stopped on a match, so countArticle equals the configured
                    // position here.
                    videoCoverages.add(VideoCoverageItem(videoItem, article, coverage, countArticle))
                }
            }
        }

        val uncachedCoverages = mutableListOf<CoverageCacheItem>()
        // Videos are now placed in the real list. Slots are found again because rows were removed
        // above and topics are not in this list yet.
        for (v in 0 until videoCoverages.size) {
            val videoCoverage = videoCoverages[v]
            var insertPos = -1
            var countArticle = 0
            for (index in 0 until list.size - 1) {
                if (isCoverageable(list[index])) {
                    if (countArticle == videoCoverage.position) {
                        insertPos = index
                        break
                    }
                    if (++countArticle == videoCoverage.position) {
                        insertPos = index + 1
                        break
                    }
                }
            }
            // A video whose position cannot be reached in the real list is dropped, and so are its
            // article and coverage.
            if (insertPos < 0) continue
            list.add(insertPos, videoCoverage.video)

            // Move the related article a few articles after the video
            val article = videoCoverage.article
            // The article goes after videoMoveDistance coverageable rows counted from the video's
            // row. Example: with distance 2, it lands right after the second counted row. With
            // distance 0 it goes at insertPos, ahead of the video.
            if (article != null) {
                val size = list.size
                var index = insertPos
                var moved = 0
                while (true) {
                    if (index < size) {
                        if (moved != videoMoveDistance) {
                            if (isCoverageable(list[index])) {
                                moved++
                            }
                            index++
                            continue
                        }
                    } else if (moved != videoMoveDistance) {
                        // If the rows run out before enough articles are skipped, index becomes -1
                        // and the article is not re-added. It was already removed from the list.
                        index = -1
                    }
                    if (moved == videoMoveDistance) {
                        list.add(index, article)
                    }
                    break
                }
            }

            // Move the related coverage, or keep it for the next page when there is no room
            val coverage = videoCoverage.coverage
            // The coverage is placed the same way from the video's row using coverMoveDistance.
            // insertPos is reused as the cursor. It is not adjusted for the article just added.
            if (coverage != null) {
                val size = list.size
                var moved = 0
                while (true) {
                    if (moved == coverMoveDistance) {
                        break
                    }
                    if (insertPos >= size) {
                        insertPos = -1
                        break
                    }
                    if (isCoverageable(list[insertPos])) {
                        moved++
                    }
                    insertPos++
                }
                // A coverage with no room is not shown on this page. It is recorded with this page
                // index, its zone id, the position it should have had (for example 6 + 2 = 8), and
                // the contents of the topic whose zone id matches.
                if (moved == coverMoveDistance) {
                    list.add(insertPos, coverage)
                } else {
                    val topic = builtTopics.firstOrNull { it.zoneId == coverage.zoneId }
                    uncachedCoverages.add(CoverageCacheItem(pageIndex, coverage.zoneId,
                            videoCoverage.position + coverMoveDistance, topic?.contents))
                }
            }
        }
        // Leftovers are written only when there are some. Otherwise the cache stays cleared from
        // the start of the method.
        if (uncachedCoverages.isNotEmpty()) {
            dataCache.putZoneItems(zoneId, uncachedCoverages)
        }

        // Topics that were not taken next to a video are placed into the real list now, using the
        // same filtering and item building as the scratch layout.
        for (topic in topics) {
            val items = getContentsFiltered(emptySet(), readContentIds, blockPubIds, topic.contents, maxIndicator, topic.displayType)
                    ?: continue
            var insertPos = -1
            var countArticle = 0
            for (index in 0 until list.size - 1) {
                if (!isCoverageable(list[index])) continue
                if (countArticle == topic.position) {
                    insertPos = index
                    break
                }
                if (++countArticle == topic.position) {
                    insertPos = index + 1
                    break
                }
            }

            if (insertPos >= 0) {
                val titleSizeId = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, fontScale)
                val desSizeId = setting.titleSizeLayoutSetting.getDescriptionSize(layoutConfig, isPhone, fontScale)
                val clusterItems = items.mapIndexedNotNull { index, content ->
                    ImageChooser.pickFirstValidImage(content.avatar, content.images)?.let { avatar ->
                        ZoneContentItem(
                                content,
                                if (devModeConfig == DevModeConfig.DISABLED) content.title
                                else "src:" + content.source + " cluster:" + content.clusterId + " " + content.title,
                                imageUrlBuilder.buildUrl(avatar.url,
                                        avatar.width,
                                        ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice),
                                        4,
                                        3),
                                content.getTime(context, now),
                                titleSizeId,
                                desSizeId,
                                setting.commentSetting.getHotComment(content.commentCount),
                                topic.position + index,
                                content.source,
                                false,
                                if (layoutConfig == LayoutConfig.LARGE) showDes else true
                        )
                    }
                }
                if (clusterItems.size == 1) {
                    list.add(insertPos, ZoneGroup(clusterItems, topic.name, topic.zoneId, topic.action, topic.position,
                            setting.impressionSetting.impsLogTime, layoutConfig == LayoutConfig.LARGE, false,
                            topic.allowBookmarkZone, di?.coverages, topic.topicDetail))
                } else if (clusterItems.size > 1) {
                    list.add(insertPos, ZoneGroup(listOf(clusterItems.first()) + clusterItems + clusterItems.last(),
                            topic.name, topic.zoneId, topic.action, topic.position,
                            setting.impressionSetting.impsLogTime, layoutConfig == LayoutConfig.LARGE, false,
                            topic.allowBookmarkZone, di?.coverages, topic.topicDetail))
                }
            }
        }
    }

    /**
     * Returns its input unchanged, so the topic filter above sees every box.
     */
    private fun sectionBoxes(sectionBox: List<Any>): List<Any> = sectionBox

    /**
     * Places every enabled box except coverage topics (display types 1 and 2) and video boxes.
     * Each box is positioned against the list as grown by the boxes before it. Returns true if any
     * row was added.
     */
    fun insertSectionBoxes(context: Context, imageUrlBuilder: ImageUrlBuilder, activityManager: ActivityManager, now: Long, screenSize: IntArray, fontScale: Float,
                           list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig, devModeConfig: DevModeConfig, setting: Setting,
                           contentIds: Set<String>, readContentIds: Set<String>, blockPubIds: Set<Int>, sectionBox: List<Any>, user: User?): Boolean {
        val originalItemsCount = list.size
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val enable = setting.sectionBoxesSetting.sectionBoxesEnable
        val showDes = setting.descriptionShowHideSetting.showFeedArticleDes

        for (item in sectionBox) {
            // Topic boxes of other enabled display types are laid out only on phones, as a header,
            // content cells and a trailing action row.
            if (item is AdsTopic && enable.contains(item.displayType) && item.displayType != 1 && item.displayType != 2 && isPhone) {
                // Contents already in the feed, already read or from blocked publishers are
                // dropped, up to maxContent. A null result skips the box.
                val items = getContentsFiltered(contentIds, readContentIds, blockPubIds, item.contents, item.maxContent, item.displayType)
                if (items != null) {
                    var insertPos = -1
                    var countArticle = 0
                    for (index in 0 until list.size - 1) {
                        if (!isCoverageable(list[index])) continue
                        if (countArticle == item.position) {
                            insertPos = index
                            break
                        }
                        if (++countArticle == item.position) {
                            insertPos = index + 1
                            break
                        }
                    }

                    if (insertPos >= 0) {
                        // A random group name ties the header, the cells and the trailing action
                        // row together, so boxes that share a title never share a group.
                        val groupName = UUID.randomUUID().toString()
                        list.add(insertPos++, SectionItem(item.name, SectionItem.SectionType.TOPIC, groupName, layoutConfig == LayoutConfig.LARGE, di?.hint))

                        val titleSizeId = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, fontScale)
                        val desSizeId = setting.titleSizeLayoutSetting.getDescriptionSize(layoutConfig, isPhone, fontScale)
                        var countShortStyle = 0
                        // On LARGE layouts each cell gets one 16:9 cover. Otherwise cells get 4:3
                        // thumbnails. The first cell of each box is flagged through index == 0.
                        items.forEachIndexed { index, content ->
                            if (layoutConfig == LayoutConfig.LARGE) {
                                val image = ImageChooser.pickFirstValidImage(content.avatar, content.images)
                                val images = if (image == null) {
                                    emptyList()
                                } else {
                                    listOf(imageUrlBuilder.buildUrl(image.url,
                                            image.width,
                                            ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice),
                                            16,
                                            9))
                                }
                                list.add(insertPos++, TopicGroupContentItem(content, images, content.getTime(context, now),
                                        titleSizeId, desSizeId, item.position + index, content.source,
                                        setting.commentSetting.getHotComment(content.commentCount), false,
                                        di?.border, index == 0, ZoneGroupItem.ZoneGroupType.TOPIC, groupName, showDes))
                            } else {
                                countShortStyle++
                                // Every few cells a cell with up to three images is shown
                                val imagesList = if (countShortStyle > setting.zoneSetting.getStepToShowTripleCell()) {
                                    ImageChooser.pickUpToThreeImages(content.images)
                                } else {
                                    null
                                }

                                if (imagesList != null) {
                                    val images = imagesList.map {
                                        imageUrlBuilder.buildUrl(it.url,
                                                it.width,
                                                ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice),
                                                4,
                                                3)
                                    }
                                    list.add(insertPos++, ZoneContentItem2(content, images, content.getTime(context, now),
                                            titleSizeId, desSizeId, item.position + index, content.source,
                                            setting.commentSetting.getHotComment(content.commentCount), false,
                                            di?.border, index == 0, ZoneGroupItem.ZoneGroupType.TOPIC, groupName))
                                    countShortStyle = 0
                                } else {
                                    val image = ImageChooser.pickFirstValidImage(content.avatar, content.images)
                                    val images = if (image == null) {
                                        emptyList()
                                    } else {
                                        listOf(imageUrlBuilder.buildUrl(image.url,
                                                image.width,
                                                ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice),
                                                4,
                                                3))
                                    }
                                    list.add(insertPos++, ReadGroupContentItem(content, images, content.getTime(context, now),
                                            titleSizeId, desSizeId, item.position + index, content.source,
                                            setting.commentSetting.getHotComment(content.commentCount), false,
                                            di?.border, index == 0, ZoneGroupItem.ZoneGroupType.TOPIC, groupName))
                                }
                            }
                        }
                        // The trailing row follows the last cell. LARGE layouts get the detail
                        // variant with an extra theme color.
                        if (layoutConfig == LayoutConfig.LARGE) {
                            list.add(insertPos, TopicZoneDetailItem(item.name, item.zoneId, item.action, groupName,
                                    item.allowBookmarkZone, di?.colors, di?.unchecked, item.topicDetail))
                        } else {
                            list.add(insertPos, TopicZoneItem(item.name, item.zoneId, item.action, groupName,
                                    item.allowBookmarkZone, di?.colors, item.topicDetail))
                        }
                    }
                }
            } else if (item is InfographicContent && enable.contains(10) && isPhone) {
                // Infographics use their own slot search and need the enabled set to contain 10,
                // on phones only.
                insertInfographic(imageUrlBuilder, activityManager, screenSize, list, di, layoutConfig, item)
            } else if (item is MultiPoll && enable.contains(30) && isPhone) {
                insertMultiPoll(context, imageUrlBuilder, activityManager, now, screenSize, fontScale, list, di, layoutConfig, setting, blockPubIds, item, user)
            } else if (item is MultiQuestion && enable.contains(40)) {
                // Question boxes need the enabled set to contain 40. Unlike the other boxes, they
                // are placed on tablets too.
                insertMultiQuestion(context, imageUrlBuilder, activityManager, now, screenSize, fontScale, list, di, layoutConfig, setting, blockPubIds, item)
            }
        }

        return originalItemsCount < list.size
    }

    /**
     * Inserts one infographic row after item.position articles. Nothing is added when the list has
     * too few articles.
     */
    private fun insertInfographic(imageUrlBuilder: ImageUrlBuilder, activityManager: ActivityManager, screenSize: IntArray,
                                  list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig,
                                  item: InfographicContent) {
        var insertPos = -1
        var countArticle = 0
        var i = 0
        val endIndex = list.size - 1
        while (i < endIndex) {
            if (isCoverageable(list[i])) {
                if (countArticle == item.position) {
                    insertPos = i
                    break
                }
                if (++countArticle == item.position) {
                    insertPos = i + 1
                    break
                }
            }
            i++
        }

        if (insertPos >= 0) {
            // Background and avatar URLs pass the image's own width and height as the aspect pair.
            // A missing image gives a null URL.
            val background = item.background?.let {
                imageUrlBuilder.buildUrl(it.url, it.width, ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice), it.width, it.height)
            }
            val avatar = item.avatar?.let {
                imageUrlBuilder.buildUrl(it.url, it.width, ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice), it.width, it.height)
            }
            val width = (item.avatar ?: item.background)?.width
            val height = (item.avatar ?: item.background)?.height
            // The ratio comes from the avatar, or else the background. Example: 1200 x 900 gives
            // 1.333. Without either size it is 1.33f.
            val ratio = if (width != null && height != null) width * 1.0f / height else 1.33f
            // The row receives insertPos, the list index it was placed at, rather than
            // item.position.
            list.add(insertPos, InfographicItem(item.id, item.title, avatar, background, item.scheme, item.action,
                    item.actionScheme, item.zoomRatio, item.zoomTimer, ratio, insertPos,
                    layoutConfig == LayoutConfig.LARGE, false, di?.infographic))
        }
    }

    /**
     * Same box handling as insertSectionBoxes, plus coverage topics (display types 1 and 2, on any
     * device) and video boxes. Time text is hidden on old contents when hideOldTime is on. Returns
     * true if any row was added.
     */
    fun insertSectionBoxesWithLimit(context: Context, imageUrlBuilder: ImageUrlBuilder, activityManager: ActivityManager, now: Long, screenSize: IntArray, fontScale: Float,
                                    list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig, devModeConfig: DevModeConfig, setting: Setting,
                                    contentIds: Set<String>, readContentIds: Set<String>, blockPubIds: Set<Int>, sectionBox: List<Any>, user: User?, hideOldTime: Boolean): Boolean {
        val originalItemsCount = list.size
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val enable = setting.sectionBoxesSetting.sectionBoxesEnable
        val showDes = setting.descriptionShowHideSetting.showFeedArticleDes
        val showArticleTimeLimit = setting.articleSetting.showArticleTimeLimit

        for (item in sectionBox) {
            if (item is AdsTopic && (item.displayType == 1 || item.displayType == 2) && enable.contains(item.displayType)) {
                // Coverage topic limited by how many indicators fit on the screen
                val indicatorWidth = context.resources.getDimension(R.dimen.coverage_indicator_width)
                // The content cap is the smaller of the indicator fit and maxContent. Example:
                // 1080 * 0.7 / 24 truncates to 31, so maxContent 40 is cut to 31.
                val maxContent = Math.min((Math.min(screenSize[0], screenSize[1]) * 0.7f / indicatorWidth).toInt(), item.maxContent)
                val items = getContentsFiltered(contentIds, readContentIds, blockPubIds, item.contents, maxContent, item.displayType)
                if (items != null) {
                    var insertPos = -1
                    var countArticle = 0
                    for (index in 0 until list.size - 1) {
                        if (!isCoverageable(list[index])) continue
                        if (countArticle == item.position) {
                            insertPos = index
                            break
                        }
                        if (++countArticle == item.position) {
                            insertPos = index + 1
                            break
                        }
                    }
                    if (insertPos >= 0) {
                        val titleSizeId = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, fontScale)
                        val desSizeId = setting.titleSizeLayoutSetting.getDescriptionSize(layoutConfig, isPhone, fontScale)
                        val clusterItems = items.mapIndexedNotNull { index, content ->
                            val escapeTime = content.escapeTime(now)
                            // The time is computed for every content, even ones later skipped for
                            // lacking an image. With the limit 3600, contents older than 3,600,000
                            // in escapeTime units show no time.
                            val time = if (hideOldTime && showArticleTimeLimit != null && showArticleTimeLimit * 1000 < escapeTime) {
                                null
                            } else {
                                content.getTime(context, now)
                            }
                            ImageChooser.pickFirstValidImage(content.avatar, content.images)?.let { avatar ->
                                ZoneContentItem(
                                        content,
                                        if (devModeConfig == DevModeConfig.DISABLED) content.title
                                        else "src:" + content.source + " cluster:" + content.clusterId + " " + content.title,
                                        imageUrlBuilder.buildUrl(avatar.url,
                                                avatar.width,
                                                ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice),
                                                4,
                                                3),
                                        time,
                                        titleSizeId,
                                        desSizeId,
                                        setting.commentSetting.getHotComment(content.commentCount),
                                        item.position + index,
                                        content.source,
                                        false,
                                        if (layoutConfig == LayoutConfig.LARGE) showDes else true
                                )
                            }
                        }
                        // One item makes a single-item topic carousel. More items get the first
                        // and last doubled for the pager.
                        if (clusterItems.size == 1) {
                            list.add(insertPos, ZoneGroup(clusterItems, item.name, item.zoneId, item.action, item.position,
                                    setting.impressionSetting.impsLogTime, layoutConfig == LayoutConfig.LARGE, false,
                                    item.allowBookmarkZone, di?.coverages, item.topicDetail))
                        } else if (clusterItems.size > 1) {
                            list.add(insertPos, ZoneGroup(listOf(clusterItems.first()) + clusterItems + clusterItems.last(),
                                    item.name, item.zoneId, item.action, item.position,
                                    setting.impressionSetting.impsLogTime, layoutConfig == LayoutConfig.LARGE, false,
                                    item.allowBookmarkZone, di?.coverages, item.topicDetail))
                        }
                    }
                }
            } else if (item is AdsTopic && enable.contains(item.displayType) && isPhone) {
                // Other enabled topic types follow the same header, cells and action layout as
                // insertSectionBoxes, only on phones, with the hidden-time rule applied to each
                // cell.
                val items = getContentsFiltered(contentIds, readContentIds, blockPubIds, item.contents, item.maxContent, item.displayType)
                if (items != null) {
                    var insertPos = -1
                    var countArticle = 0
                    for (index in 0 until list.size - 1) {
                        if (!isCoverageable(list[index])) continue
                        if (countArticle == item.position) {
                            insertPos = index
                            break
                        }
                        if (++countArticle == item.position) {
                            insertPos = index + 1
                            break
                        }
                    }
                    if (insertPos >= 0) {
                        val groupName = UUID.randomUUID().toString()
                        // Add section title
                        list.add(insertPos++, SectionItem(item.name, SectionItem.SectionType.TOPIC, groupName, layoutConfig == LayoutConfig.LARGE, di?.hint))
                        val titleSizeId = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, fontScale)
                        val desSizeId = setting.titleSizeLayoutSetting.getDescriptionSize(layoutConfig, isPhone, fontScale)
                        // Add cell
                        var countShortStyle = 0
                        items.forEachIndexed { index, content ->
                            val escapeTime = content.escapeTime(now)
                            val time = if (hideOldTime && showArticleTimeLimit != null && showArticleTimeLimit * 1000 < escapeTime) {
                                null
                            } else {
                                content.getTime(context, now)
                            }
                            if (layoutConfig == LayoutConfig.LARGE) {
                                val image = ImageChooser.pickFirstValidImage(content.avatar, content.images)
                                val images = if (image == null) {
                                    emptyList()
                                } else {
                                    listOf(imageUrlBuilder.buildUrl(image.url,
                                            image.width,
                                            ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice),
                                            16,
                                            9))
                                }
                                list.add(insertPos++, TopicGroupContentItem(content, images, time,
                                        titleSizeId, desSizeId, item.position + index, content.source,
                                        setting.commentSetting.getHotComment(content.commentCount), false,
                                        di?.border, index == 0, ZoneGroupItem.ZoneGroupType.TOPIC, groupName, showDes))
                            } else {
                                countShortStyle++
                                val imagesList = if (countShortStyle > setting.zoneSetting.getStepToShowTripleCell()) {
                                    ImageChooser.pickUpToThreeImages(content.images)
                                } else {
                                    null
                                }

                                if (imagesList != null) {
                                    val images = imagesList.map {
                                        imageUrlBuilder.buildUrl(it.url,
                                                it.width,
                                                ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice),
                                                4,
                                                3)
                                    }
                                    list.add(insertPos++, ZoneContentItem2(content, images, time,
                                            titleSizeId, desSizeId, item.position + index, content.source,
                                            setting.commentSetting.getHotComment(content.commentCount), false,
                                            di?.border, index == 0, ZoneGroupItem.ZoneGroupType.TOPIC, groupName))
                                    countShortStyle = 0
                                } else {
                                    val image = ImageChooser.pickFirstValidImage(content.avatar, content.images)
                                    val images = if (image == null) {
                                        emptyList()
                                    } else {
                                        listOf(imageUrlBuilder.buildUrl(image.url,
                                                image.width,
                                                ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice),
                                                4,
                                                3))
                                    }
                                    list.add(insertPos++, ReadGroupContentItem(content, images, time,
                                            titleSizeId, desSizeId, item.position + index, content.source,
                                            setting.commentSetting.getHotComment(content.commentCount), false,
                                            di?.border, index == 0, ZoneGroupItem.ZoneGroupType.TOPIC, groupName))
                                }
                            }
                        }
                        // Add read more action
                        if (layoutConfig == LayoutConfig.LARGE) {
                            list.add(insertPos, TopicZoneDetailItem(item.name, item.zoneId, item.action, groupName,
                                    item.allowBookmarkZone, di?.colors, di?.unchecked, item.topicDetail))
                        } else {
                            list.add(insertPos, TopicZoneItem(item.name, item.zoneId, item.action, groupName,
                                    item.allowBookmarkZone, di?.colors, item.topicDetail))
                        }
                    }
                }
            } else if (item is InfographicContent && enable.contains(10) && isPhone) {
                insertInfographic(imageUrlBuilder, activityManager, screenSize, list, di, layoutConfig, item)
            } else if (item is MultiVideo && enable.contains(20) && isPhone) {
                // Video boxes here use insertMultiVideo, with no cluster handling, and need the
                // enabled set to contain 20, on phones only.
                insertMultiVideo(context, imageUrlBuilder, activityManager, now, screenSize, fontScale, list, di, layoutConfig, setting, blockPubIds, item)
            } else if (item is MultiPoll && enable.contains(30) && isPhone) {
                insertMultiPoll(context, imageUrlBuilder, activityManager, now, screenSize, fontScale, list, di, layoutConfig, setting, blockPubIds, item, user)
            } else if (item is MultiQuestion && enable.contains(40)) {
                insertMultiQuestion(context, imageUrlBuilder, activityManager, now, screenSize, fontScale, list, di, layoutConfig, setting, blockPubIds, item)
            }
        }

        return originalItemsCount < list.size
    }

    /**
     * Adds a block of recently read contents for zones listed in readArticleSetting.zones. Returns
     * false when the zone has no entry or when nothing was inserted.
     */
    fun insertReadArticles(context: Context, imageUrlBuilder: ImageUrlBuilder, activityManager: ActivityManager, now: Long, screenSize: IntArray, fontScale: Float,
                           list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig, setting: Setting, readContent: List<Content>, zoneId: String
    ): Boolean {
        setting.readArticleSetting.zones
                ?.firstOrNull { it.zoneId == zoneId }
                ?.let { zone ->
                    val originalItemsCount = list.size
                    var insertPos = -1
                    var countArticle = 0
                    var i = 0
                    val endIndex = list.size - 1

                    while (i < endIndex) {
                        if (isCoverageable(list[i])) {
                            if (countArticle == zone.index) {
                                insertPos = i
                                break
                            }
                            if (++countArticle == zone.index) {
                                insertPos = i + 1
                                break
                            }
                        }
                        i++
                    }

                    // The block needs both a slot and at least one item. Example: numberOfItems 5
                    // with 3 read contents shows 3. An empty history adds nothing, not even the
                    // header.
                    val limitItem = Math.min(setting.readArticleSetting.numberOfItems, readContent.size)
                    if (insertPos >= 0 && limitItem > 0) {
                        val groupName = UUID.randomUUID().toString()
                        list.add(insertPos++, SectionItem(setting.readArticleSetting.groupName, SectionItem.SectionType.READ, groupName, layoutConfig == LayoutConfig.LARGE, di?.hint))
                        val isPhone = context.resources.getBoolean(R.bool.isPhone)
                        val titleSizeId = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, fontScale)
                        val desSizeId = setting.titleSizeLayoutSetting.getDescriptionSize(layoutConfig, isPhone, fontScale)
                        val showDes = setting.descriptionShowHideSetting.showFeedArticleDes
                        for (index in 0 until limitItem) {
                            val item = readContent[index]
                            val image = ImageChooser.pickFirstValidImage(item.avatar, item.images)
                            if (layoutConfig == LayoutConfig.LARGE) {
                                val images = if (image == null) {
                                    emptyList()
                                } else {
                                    listOf(imageUrlBuilder.buildUrl(image.url,
                                            image.width,
                                            ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice),
                                            16,
                                            9))
                                }

                                // Each cell's source is the zone id with "_recent" appended, and
                                // its position is zone.index plus its order in the block.
                                list.add(insertPos++, TopicGroupContentItem(item, images, item.getTime(context, now),
                                        titleSizeId, desSizeId, zone.index + index, zoneId + "_recent",
                                        setting.commentSetting.getHotComment(item.commentCount), false,
                                        di?.border, index == 0, ZoneGroupItem.ZoneGroupType.READ, groupName, showDes))
                            } else {
                                val images = if (image == null) {
                                    emptyList()
                                } else {
                                    listOf(imageUrlBuilder.buildUrl(image.url,
                                            image.width,
                                            ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice),
                                            4,
                                            3))
                                }

                                list.add(insertPos++, ReadGroupContentItem(item, images, item.getTime(context, now),
                                        titleSizeId, desSizeId, zone.index + index, zoneId + "_recent",
                                        setting.commentSetting.getHotComment(item.commentCount), false,
                                        di?.border, index == 0, ZoneGroupItem.ZoneGroupType.READ, groupName))
                            }
                        }

                        // The action row uses btnText and the same group name as the header and
                        // cells, so the three belong to one block.
                        if (layoutConfig == LayoutConfig.LARGE) {
                            list.add(insertPos, ActionGroupItem(setting.readArticleSetting.btnText, groupName, di?.colors, di?.unchecked))
                        } else {
                            list.add(insertPos, GroupActionItem(setting.readArticleSetting.btnText, groupName, di?.colors))
                        }
                    }
                    // This return leaves the whole method from inside let, so the false below is
                    // reached only when no zone entry matched.
                    return originalItemsCount < list.size
                }
        return false
    }

    /**
     * Inserts one horizontal list of sub-channel items after zoneLine articles. An empty channel
     * list or an unreachable slot returns false without changes.
     */
    fun insertChannelZones(list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig, channelZones: List<ChannelZone>, zoneLine: Int
    ): Boolean {
        if (channelZones.isEmpty()) return false

        var insertPos = -1
        var countArticle = 0
        for (i in 0 until list.size - 1) {
            if (isCoverageable(list[i])) {
                if (countArticle == zoneLine) {
                    insertPos = i
                    break
                }
                if (++countArticle == zoneLine) {
                    insertPos = i + 1
                    break
                }
            }
        }
        if (insertPos >= 0) {
            list.add(insertPos,
                    SubChannelList(channelZones.map {
                        SubChannelItem(it, layoutConfig == LayoutConfig.LARGE, di?.header, di?.unchecked)
                    }, layoutConfig == LayoutConfig.LARGE, di?.header))
            return true
        }
        return false
    }

    /**
     * Same flow as the native ads, for video ads in adsVideoContentSetting: per-zone or default
     * id, a show cap from ContentCache, reuse of ready items keyed by id and index, otherwise a
     * new item loaded through loadVideoAd. Returns true if any row was added.
     */
    fun insertVideoAds(context: Context, adsFactory: AdsFactory, dataCache: ContentCache, fontScale: Float,
                       list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig,
                       setting: Setting, adsCache: Map<String, AdsVideoItem>, zoneId: String): Boolean {
        val originalItemsCount = list.size
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val titleSizeId = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, fontScale)

        setting.adsVideoContentSetting.ads?.forEach { adsVideos ->
            val adsId = adsVideos.ads?.firstOrNull { it.zoneId == zoneId }?.id ?: adsVideos.defaultId
            if (adsId.isNullOrEmpty() || adsVideos.index < 0) return@forEach

            val adUnitId = "article_" + AdsVideoItem::class.java.simpleName + "_" + adsId
            val currentCount = dataCache.getAdCount(adUnitId)
            val maxCount = adsVideos.showingCounter
            if (maxCount != null && maxCount <= currentCount) return@forEach

            var count = 0
            var insertIndex = -1
            for (index in 0 until list.size - 1) {
                val item = list[index]
                // An ad with index 0 may anchor on the first row even when that row is not an
                // article.
                if (!isCoverageable(item) && !(index == 0 && adsVideos.index == 0)) continue
                if (count == adsVideos.index) {
                    insertIndex = index
                    break
                }
                if (++count == adsVideos.index) {
                    insertIndex = index + 1
                    break
                }
            }

            if (insertIndex < 0) return@forEach
            val cachedItem = adsCache[adsId + "-" + adsVideos.index]
            if (cachedItem != null) {
                cachedItem.isFeedbackEnable = layoutConfig == LayoutConfig.LARGE
                // A reused item only gets its feedback flag and theme color refreshed; its slot
                // and title size stay as they were built.
                cachedItem.setAction(di?.videoAd)
                list.add(insertIndex, cachedItem)
            } else {
                val videoAdItem = AdsVideoItem(adsId, adsVideos.index, adsVideos.sponsored, adsVideos.btn, titleSizeId, zoneId,
                        adUnitId, layoutConfig == LayoutConfig.LARGE, di?.videoAd)
                adsFactory.loadVideoAd(adsId, "zonearticle_-1_" + zoneId, videoAdItem)
                list.add(insertIndex, videoAdItem)
            }
        }

        return originalItemsCount < list.size
    }

    /**
     * Shows a message and an action row, picking banner1 for logged-in users with an encode value
     * and banner2 otherwise. Returns false when any required part is missing or no slot is
     * reached.
     */
    fun insertPersonalBanner(list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig, setting: Setting, user: User?, zoneId: String): Boolean {
        // Logged-in users only see the banner again after the setting has changed
        val banner = if (user.isLoggedIn() && user?.encode != null) {
            // For logged-in users the banner shows only if the setting changed after the user
            // record did. Example: setting 200, user 150 shows it; user 200 does not. A null user
            // date counts as 0.
            if (setting.personalSetting.modifiedDate <= (user.modifiedDate ?: 0L)) return false
            setting.personalSetting.banner1 ?: return false
        } else {
            setting.personalSetting.banner2 ?: return false
        }

        // The zone's own ids entry wins over defaultIds. The title, message and button must all be
        // present.
        val body = banner.ids?.firstOrNull { it.zoneId == zoneId } ?: banner.defaultIds ?: return false
        val title = banner.title ?: return false
        val message = banner.message ?: return false
        val button = banner.button ?: return false

        var insertPos = -1
        var countArticle = 0
        for (i in 0 until list.size - 1) {
            if (isCoverageable(list[i])) {
                val index = body.index
                // A null index never matches, so the article count still runs but the method
                // returns false.
                if (index != null && countArticle == index) {
                    insertPos = i
                    break
                }
                countArticle++
                val nextIndex = body.index
                if (nextIndex != null && countArticle == nextIndex) {
                    insertPos = i + 1
                    break
                }
            }
        }

        if (insertPos < 0) {
            return false
        }
        // The message row and its action row are inserted next to each other, message first.
        list.add(insertPos, MessageItem(title, message, button, layoutConfig == LayoutConfig.LARGE, di?.message))
        list.add(insertPos + 1, ActionItem(button, layoutConfig == LayoutConfig.LARGE, di?.message, di?.unchecked))
        return true
    }

    /**
     * Same flow as the native ads, for NativeAdItem2 entries in prZoneContentBannerSetting: show
     * cap, slot search with the top-row exception for index 0, reuse by "id-index" key, otherwise
     * a new item loaded through loadAd.
     */
    fun insertBannerAds(adsFactory: AdsFactory, dataCache: ContentCache, list: MutableList<ListItem>,
                        di: ThemeConfig2?, layoutConfig: LayoutConfig,
                        setting: Setting, adsCache: Map<String, NativeAdItem2>, zoneId: String): Boolean {
        val originalItemsCount = list.size

        setting.prZoneContentBannerSetting.ads?.forEach { prZones ->
            val adsId = prZones.ads?.firstOrNull { it.zoneId == zoneId }?.id ?: prZones.defaultId
            if (adsId.isNullOrEmpty() || prZones.index < 0) return@forEach

            val adUnitId = "article_" + NativeAdItem2::class.java.simpleName + "_" + adsId
            val currentCount = dataCache.getAdCount(adUnitId)
            val maxCount = prZones.showingCounter
            if (maxCount != null && maxCount <= currentCount) return@forEach

            var count = 0
            var insertIndex = -1
            for (index in 0 until list.size - 1) {
                val item = list[index]
                if (!isCoverageable(item) && !(index == 0 && prZones.index == 0)) continue
                if (count == prZones.index) {
                    insertIndex = index
                    break
                }
                if (++count == prZones.index) {
                    insertIndex = index + 1
                    break
                }
            }

            if (insertIndex < 0) return@forEach
            val cachedItem = adsCache[adsId + "-" + prZones.index]
            if (cachedItem != null) {
                cachedItem.isFeedbackEnable = layoutConfig == LayoutConfig.LARGE
                cachedItem.setVisible(di?.header)
                list.add(insertIndex, cachedItem)
            } else {
                val bannerAdItem = NativeAdItem2(adsId, prZones.index, prZones.openType, zoneId,
                        adUnitId, layoutConfig == LayoutConfig.LARGE, di?.header)
                adsFactory.loadAd(adsId, "zonearticle_-1_" + zoneId, bannerAdItem)
                list.add(insertIndex, bannerAdItem)
            }
        }

        return originalItemsCount < list.size
    }

    /**
     * Places the filtered videos one per configured position, in order. videoIndex advances only
     * when a video is placed, so a position past the last article does not use up a video.
     */
    private fun insertMultiVideo(context: Context, imageUrlBuilder: ImageUrlBuilder, activityManager: ActivityManager, now: Long, screenSize: IntArray, fontScale: Float,
                                 list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig,
                                 setting: Setting, blockPubIds: Set<Int>, multiVideo: MultiVideo) {
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val titleSizeId = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, fontScale)
        val videos = multiVideo.videos.filter {
            val publisherId = it.publisherId
            !(publisherId != null && blockPubIds.contains(publisherId))
        }
        var videoIndex = 0
        for (position in multiVideo.positions) {
            if (videoIndex >= videos.size) continue
            var insertPos = -1
            var countArticle = 0
            for (i in 0 until list.size - 1) {
                if (isCoverageable(list[i])) {
                    if (countArticle == position) {
                        insertPos = i
                        break
                    }
                    if (++countArticle == position) {
                        insertPos = i + 1
                        break
                    }
                }
            }
            if (insertPos >= 0) {
                val video = videos[videoIndex]
                val avatarUrl = video.avatar?.let {
                    imageUrlBuilder.buildUrl(it.url, it.width,
                            ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice), null, null)
                }
                list.add(insertPos, VideoItem(video, avatarUrl, video.getTime(context, now), titleSizeId, false,
                        position, layoutConfig == LayoutConfig.LARGE, false, di?.shadow))
                videoIndex++
            }
        }
    }

    /**
     * Places each poll in the first configured slot still free and returns true if any poll was
     * added. Polls from blocked publishers are dropped. Each poll is cloned before it goes into a
     * row.
     */
    fun insertMultiPoll(context: Context, imageUrlBuilder: ImageUrlBuilder, activityManager: ActivityManager, now: Long, screenSize: IntArray, fontScale: Float,
                        list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig,
                        setting: Setting, blockPubIds: Set<Int>, multiPoll: MultiPoll, user: User?): Boolean {
        val originalItemsCount = list.size
        // Slots are stored as position + 1 and removed once used. Position 2, for example, becomes
        // key 3, so the poll lands before the third article.
        val enable = SparseBooleanArray()
        for (position in multiPoll.positions) {
            enable.put(position + 1, true)
        }
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val titleSizeId = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, fontScale)
        val polls = multiPoll.polls.filter {
            val publisherId = it.publisherId
            !(publisherId != null && blockPubIds.contains(publisherId))
        }
        for (pollItem in polls) {
            // Cover polls need two options
            if (pollItem.type == 2 && pollItem.options.size < 2) continue

            // Every poll restarts the walk at row 0. Polls are not coverageable, so an earlier
            // poll does not change the count. Reaching the row before last without a free slot
            // sets i to -1, and the poll is skipped.
            val endIndex = list.size - 1
            var countArticle = 0
            var i = 0
            while (true) {
                if (i < endIndex) {
                    if (!isCoverageable(list[i])) {
                        i++
                        continue
                    }
                    // A key equal to the count before incrementing steps i back one row. Otherwise
                    // the count is incremented, and on a free key the poll goes before the current
                    // article.
                    if (enable.get(countArticle)) {
                        enable.delete(countArticle)
                        i--
                    } else {
                        countArticle++
                        if (!enable.get(countArticle)) {
                            i++
                            continue
                        }
                        enable.delete(countArticle)
                    }
                } else {
                    i = -1
                }

                if (i >= 0) {
                    // endTime minus now is the remaining time. A poll counts as expired only when
                    // that is zero or less and endTime is positive, so an endTime of 0 never
                    // expires.
                    val tempEndTime = pollItem.endTime - now
                    val isExpiredPoll = tempEndTime <= 0L && pollItem.endTime > 0L
                    val strEndTime = if (!isExpiredPoll) {
                        // The last argument is eight days in milliseconds, 8 * 24 * 60 * 60 * 1000
                        // = 691,200,000, passed to TimeUtil.formatExpireTime.
                        context.getString(R.string.poll_expire_template, TimeUtil.formatExpireTime(
                                context,
                                pollItem.endTime,
                                tempEndTime,
                                8 * 24 * 60 * 60 * 1000L
                        ))
                    } else {
                        context.getString(R.string.poll_expired)
                    }
                    if (pollItem.type == 2) {
                        // Cover polls show the first two option images as 1:1 previews. A missing
                        // image URL becomes an empty string.
                        val leftImageUrl = pollItem.options[0].imageUrl
                        val urlLeft = if (leftImageUrl != null) {
                            imageUrlBuilder.buildUrl(leftImageUrl, 0, ImageChooser.getPreviewSize(screenSize, activityManager.isLowRamDevice), 1, 1)
                        } else {
                            ""
                        }
                        val rightImageUrl = pollItem.options[1].imageUrl
                        val urlRight = if (rightImageUrl != null) {
                            imageUrlBuilder.buildUrl(rightImageUrl, 0, ImageChooser.getPreviewSize(screenSize, activityManager.isLowRamDevice), 1, 1)
                        } else {
                            ""
                        }

                        // Undoing the earlier + 1 gives the configured position, for example 3
                        // back to 2, which the row receives.
                        countArticle--
                        if (layoutConfig == LayoutConfig.LARGE) {
                            list.add(i, PollCoversResultItem(pollItem.clone(),
                                    pollItem.getTime(context, now),
                                    strEndTime,
                                    titleSizeId, countArticle, pollItem.justSelectedOption != null,
                                    user, true, setting.pollSetting.cmtBoxHint, isExpiredPoll, mutableListOf(urlLeft, urlRight),
                                    di?.background, di?.underline))
                        } else {
                            list.add(i, PollCoversItem(pollItem.clone(),
                                    pollItem.getTime(context, now),
                                    strEndTime,
                                    titleSizeId, countArticle, pollItem.justSelectedOption != null,
                                    user, true, setting.pollSetting.cmtBoxHint, isExpiredPoll, mutableListOf(urlLeft, urlRight),
                                    di?.background, di?.underline))
                        }
                    } else {
                        countArticle--
                        if (layoutConfig == LayoutConfig.LARGE) {
                            list.add(i, PollResultItem(pollItem.clone(),
                                    pollItem.getTime(context, now),
                                    strEndTime,
                                    titleSizeId, countArticle, pollItem.justSelectedOption != null,
                                    user, true, setting.pollSetting.cmtBoxHint, isExpiredPoll, di?.background, di?.underline))
                        } else {
                            list.add(i, PollItem(pollItem.clone(),
                                    pollItem.getTime(context, now),
                                    strEndTime,
                                    titleSizeId, countArticle, pollItem.justSelectedOption != null,
                                    user, true, setting.pollSetting.cmtBoxHint, isExpiredPoll, di?.background, di?.underline))
                        }
                    }
                }
                break
            }
        }

        return originalItemsCount < list.size
    }

    /**
     * Places filtered questions one per configured position. questionIndex advances only when a
     * question is placed. LARGE layouts use one 16:9 cover; other layouts try up to three 4:3
     * thumbnails first, then one.
     */
    private fun insertMultiQuestion(context: Context, imageUrlBuilder: ImageUrlBuilder, activityManager: ActivityManager, now: Long, screenSize: IntArray, fontScale: Float,
                                    list: MutableList<ListItem>, di: ThemeConfig2?, layoutConfig: LayoutConfig,
                                    setting: Setting, blockPubIds: Set<Int>, multiQuiz: MultiQuestion) {
        val isPhone = context.resources.getBoolean(R.bool.isPhone)
        val titleSizeId = setting.titleSizeLayoutSetting.getTitleSize(layoutConfig, isPhone, fontScale)
        val questions = multiQuiz.questions.filter {
            val publisherId = it.publisherId
            !(publisherId != null && blockPubIds.contains(publisherId))
        }
        var questionIndex = 0
        for (position in multiQuiz.positions) {
            if (questionIndex >= questions.size) continue
            var insertPos = -1
            var countArticle = 0
            for (i in 0 until list.size - 1) {
                if (isCoverageable(list[i])) {
                    if (countArticle == position) {
                        insertPos = i
                        break
                    }
                    if (++countArticle == position) {
                        insertPos = i + 1
                        break
                    }
                }
            }
            if (insertPos < 0) continue

            val quiz = questions[questionIndex]
            if (layoutConfig == LayoutConfig.LARGE) {
                // Only the question's images are checked, since the avatar argument is null.
                // Without a usable image, a simple row is used, flagged true on LARGE layouts.
                val image = ImageChooser.pickFirstValidImage(null, quiz.images)
                val images = if (image == null) {
                    emptyList()
                } else {
                    listOf(imageUrlBuilder.buildUrl(image.url, image.width,
                            ImageChooser.getCoverSize(screenSize, activityManager.isLowRamDevice), 16, 9))
                }
                if (images.isEmpty()) {
                    list.add(insertPos, SimpleQuestionZoneItem(quiz, quiz.getTime(context, now), titleSizeId, position,
                            false, di?.overlay, true))
                } else {
                    list.add(insertPos, QuestionZoneItem(quiz, images, quiz.getTime(context, now), titleSizeId, position,
                            false, di?.overlay))
                }
            } else {
                // Up to three thumbnails give the multi-image row. Failing that, one thumbnail
                // gives the single-image row, and none gives the simple row flagged false.
                val imagesList = ImageChooser.pickUpToThreeImages(quiz.images)
                if (imagesList != null) {
                    val images = imagesList.map {
                        imageUrlBuilder.buildUrl(it.url, it.width,
                                ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice), 4, 3)
                    }
                    list.add(insertPos, QuestionItem2(quiz, images, quiz.getTime(context, now), titleSizeId, position,
                            false, di?.overlay))
                } else {
                    val image = ImageChooser.pickFirstValidImage(null, quiz.images)
                    val images = if (image == null) {
                        emptyList()
                    } else {
                        listOf(imageUrlBuilder.buildUrl(image.url, image.width,
                                ImageChooser.getThumbnailSize(screenSize, activityManager.isLowRamDevice), 4, 3))
                    }
                    if (images.isEmpty()) {
                        list.add(insertPos, SimpleQuestionZoneItem(quiz, quiz.getTime(context, now), titleSizeId, position,
                                false, di?.overlay, false))
                    } else {
                        list.add(insertPos, QuestionItem(quiz, images, quiz.getTime(context, now), titleSizeId, position,
                                false, di?.overlay))
                    }
                }
            }
            questionIndex++
        }
    }

    // Drops shown, blocked and (except for display type 2) already read contents; null when nothing is left
    private fun getContentsFiltered(contentIds: Set<String>, readContentIds: Set<String>, blockPubIds: Set<Int>,
                                    contents: List<Content>, maxContent: Int, displayType: Int): List<Content>? {
        // A maxContent of 0 leaves nothing, so null is returned. Example: five contents with one
        // shown and one read, capped at 2, keep the first two survivors in their original order.
        val filtered = contents.filter { content ->
            val publisherId = content.publisherId
            !contentIds.contains(content.contentId)
                    && (publisherId == null || !blockPubIds.contains(publisherId))
                    && (displayType == 2 || !readContentIds.contains(content.contentId))
        }.take(maxContent)
        return if (filtered.isEmpty()) null else filtered
    }

    /**
     * The rows that anchor searches count: the three article row types, plus video rows whose
     * isShowDuration is true. Ads, headers, carousels, polls and other inserted rows are not
     * counted.
     */
    private fun isCoverageable(item: ListItem): Boolean {
        return item is ZoneArticleItem
                || item is ContentZoneItem
                || item is ZoneArticleItem2
                || (item is VideoItem && item.isShowDuration)
    }
}
