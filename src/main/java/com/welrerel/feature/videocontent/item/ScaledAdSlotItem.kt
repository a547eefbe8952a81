package com.welrerel.feature.videocontent.item

import com.welrerel.app.theme.AdListener2
import com.welrerel.feature.zonecontenttab.item.NativeAdSlotItem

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
) : NativeAdSlotItem(
    adsId,
    adsIndex,
    adsPosition,
    tag,
    key,
    false,
    extra
) {

    var scale = 0.3f

}
