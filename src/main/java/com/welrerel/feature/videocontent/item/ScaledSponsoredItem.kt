package com.welrerel.feature.videocontent.item

import com.dorrivo.ads.ZAdsVideo
import com.welrerel.app.theme.BadgePalette
import com.welrerel.feature.zonecontenttab.item.AdsVideoItem

/**
 * hideCaption is fixed to false for every instance; callers cannot hide it.
 */
class ScaledSponsoredItem(
    adsId: String,
    index: Int,
    sponsored: String,
    action: String?,
    ratio: Float,
    tag: String,
    key: String,
    palette: BadgePalette?
) : AdsVideoItem(
    adsId = adsId,
    index = index,
    sponsored = sponsored,
    action = action,
    ratio = ratio,
    tag = tag,
    key = key,
    false,
    palette
) {

    var scale = 0.3f

    /** The title size, built as the ratio. */
    fun withTitleSize(titleSize: Float) = withRatio(titleSize)

    fun withBadge(palette: BadgePalette?) = withMeta(palette)

    /** The row's view type within the video ad band: its slot. */
    val viewType: Int get() = index
    fun isDividerVisible() = hasMedia
    val isVisible: Boolean get() = hasMedia
    val adsVideo: ZAdsVideo? get() = ads
    val textSize: Float get() = ratio
    val isSponsoredHidden: Boolean get() = isPrTagHidden
    val sponsoredText: String get() = sponsored
    /** The action button's text. */
    val detailText: String? get() = action
    /** The zone the ad is played for (its tag), as the playback data takes it. */
    val position: String get() = tag

}
