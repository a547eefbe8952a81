package com.welrerel.feature.videocontent.item

import com.dorrivo.ads.ZAdsNative
import com.welrerel.app.theme.AdListener2
import com.welrerel.feature.zonecontenttab.item.NativeAdItem2
import java.lang.ref.WeakReference

/**
 * The unnamed sixth argument is always false for this subclass.
 */
class ScaledAdSlotItem(
        adsId: String,
        adsIndex: Int,
        adsPosition: Int,
        tag: String,
        key: String,
        extra: AdListener2?
) : NativeAdItem2(
    adsId,
    adsIndex,
    adsPosition,
    tag,
    key,
    false,
    extra
) {

    var scale = 0.3f

    /** The channel zone the banner is requested for (the slot's tag). */
    val zoneId: String = tag

    val position: Int
        get() = adsPosition

    val adsNative: ZAdsNative?
        get() = ads

    val hasAds: Boolean
        get() = isReady()

    /** The ad's landscape cover, else its logo. */
    val banner: String
        get() = getCover()

    /** Restyles the banner row with the header colours. */
    fun withHeader(header: AdListener2?) = withExtra(header)

    /** The row's view type within the banner band: its slot. */
    val viewType: Int get() = adsIndex
    fun isDividerVisible() = isReady()
    fun setListener(listener: WeakReference<Listener>?) { adsRef = listener }

}
