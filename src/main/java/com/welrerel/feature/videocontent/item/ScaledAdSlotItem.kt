package com.welrerel.feature.videocontent.item

import com.welrerel.app.theme.AdItemStyle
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
        extra: AdItemStyle?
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
