package com.welrerel.feature.videocontent.item

import com.welrerel.app.theme.ArticleItemStyle
import com.welrerel.feature.zonecontenttab.item.NativeAdItem

/**
 * Caption and source are always shown: hideCaption and hideSource are fixed to false and callers
 * cannot change them.
 */
class ScaledAdItem(
        adsId: String,
        layoutType: Int,
        sponsored: String,
        position: Int,
        clickable: Boolean,
        ratioWidth: Float,
        ratioHeight: Float,
        tag: String,
        key: String,
        reportMessage: String,
        reportDialogMessage: String,
        style: ArticleItemStyle?
) : NativeAdItem(
    adsId,
    layoutType,
    sponsored,
    position,
    clickable,
    ratioWidth,
    ratioHeight,
    tag,
    key,
    reportMessage,
    reportDialogMessage,
    false,
    false,
    style
) {

    /**
     * Starts at 0.3, not 1 as in VideoItem; it is mutable in place.
     */
    var scale = 0.3f

    /** The title and body text sizes, built as the ratio pair. */
    fun withTitleSizes(titleSize: Float, bodySize: Float) = setRatio(titleSize, bodySize)

    fun withStyle(style: ArticleItemStyle?) = setAdData(style)

    /** The row's view type within the native ad band: its slot. */
    val viewType: Int get() = position
    fun isDividerVisible() = isReady()
    val isVisible: Boolean get() = visible
    /** Once feedback is sent the row shows only its report message. */
    val isReportOnly: Boolean get() = feedbackSent
    val isHidePrTag: Boolean get() = hidePrTag
    val isClickable: Boolean get() = clickable
    val sponsoredText: String get() = sponsored
    val textSize: Float get() = ratioWidth
    val adId: String get() = uniqueId
    val publisher: String get() = nativeAd?.info ?: ""

}
