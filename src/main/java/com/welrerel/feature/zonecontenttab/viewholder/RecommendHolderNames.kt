package com.welrerel.feature.zonecontenttab.viewholder

import com.welrerel.zonecontent.subchannel.viewholder.SubChannelListViewHolder

/*
 * The names the recommend tab gives the zone list's view holders, matched by the rows the
 * adapter builds them for.
 */

/** Single large article rows (zonecontenttab_item_single_article_large). */
typealias ContentLargeViewHolder = ZoneItemViewHolder<*>

/** Single small article rows (zonecontenttab_item_single_article_small). */
typealias ContentSmallViewHolder = ZoneContentViewHolder2<*>

/** Topic group rows (zonecontenttab_group_item_large). */
typealias TopicViewHolder = ZoneCoverViewHolder

/** Coverage (section box) carousels. */
typealias SectionBoxViewHolder = CoverCarouselHolder

/** The suggested publishers slider. */
typealias PublisherSliderViewHolder = PublisherSuggestViewHolder

/** The channel zones row. */
typealias ChannelViewHolder = SubChannelListViewHolder

/** Native content ads. */
typealias NativeAdViewHolder = ZoneAdsViewHolder

/** PR banner ads. */
typealias AdViewHolder = ZoneAdsViewHolder2

/** Native video ads (zonecontenttab_item_ads_native_video_*). */
typealias VideoAdViewHolder = VideoViewHolder

typealias AdsVideoViewHolder = VideoViewHolder

typealias AdsNativeVideoViewHolder = VideoViewHolder
