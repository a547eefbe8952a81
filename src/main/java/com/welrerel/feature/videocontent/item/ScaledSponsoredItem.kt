package com.welrerel.feature.videocontent.item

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

}
