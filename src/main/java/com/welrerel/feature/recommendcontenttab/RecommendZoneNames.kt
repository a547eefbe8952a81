package com.welrerel.feature.recommendcontenttab

import android.view.ViewGroup
import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.feature.zonecontenttab.ZoneContentBuilder2
import com.welrerel.feature.zonecontenttab.item.AdsVideoItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import com.welrerel.feature.zonecontenttab.item.ZoneGroup
import com.welrerel.feature.zonecontenttab.viewholder.CoverCarouselHolder
import com.welrerel.feature.zonecontenttab.viewholder.VideoViewHolder
import com.welrerel.feature.zonecontenttab.viewholder.ZoneContentViewHolder2
import com.welrerel.feature.zonecontenttab.viewholder.ZoneItemViewHolder
import com.welrerel.feature.zonevideotab.item.VideoItem
import com.welrerel.repository.model.config.LayoutConfig

/*
 * The forms in which this tab reads the zone list's rows, holders and builder.
 */

/* An ad counts one view once its ad has loaded and while its impression is still pending. */

val NativeAdItem.isLoaded: Boolean
    get() = nativeAd?.isAdsLoaded == true

var NativeAdItem.isImpressionPending: Boolean
    get() = visible
    set(value) { visible = value }

val NativeAdItem2.isLoaded: Boolean
    get() = ads?.isAdsLoaded == true

var NativeAdItem2.isImpressionPending: Boolean
    get() = loaded
    set(value) { loaded = value }

val AdsVideoItem.isLoaded: Boolean
    get() = ads?.isAdsLoaded == true

var AdsVideoItem.isImpressionPending: Boolean
    get() = isReady
    set(value) { isReady = value }

/** The centered video ad is displayed (once) as the list scrolls. */
fun AdsVideoItem.onScrolled() = playAd()

/* Impressions: each holder marks its row read after the delay and reports it once. */

fun ZoneItemViewHolder<*>.scheduleImpression(delay: Long) = scheduleItemClick(delay)

fun ZoneContentViewHolder2<*>.scheduleImpression(delay: Long) = scheduleViewEvent(delay)

/** The carousel reports its current page after the group's own delay. */
@Suppress("UNUSED_PARAMETER")
fun CoverCarouselHolder.scheduleImpression(delay: Long) = scheduleContentEvent()

/* The video ad holder under the names the video controller reads. */

val VideoViewHolder.videoView: ViewGroup
    get() = videoContainer

val VideoViewHolder.adsVideoItem: AdsVideoItem?
    get() = item

val VideoItem.isPlayed: Boolean
    get() = played

/** Puts the coverage groups that were still loading back at their old positions. */
fun ZoneContentBuilder2.restoreCoverages(list: MutableList<ListItem>, map: HashMap<Int, ZoneGroup>, layoutConfig: LayoutConfig) =
        insertGroupedItems(list, map, layoutConfig)
