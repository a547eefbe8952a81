package com.welrerel.feature.questionpage.related

import com.welrerel.feature.zonecontenttab.item.NativeAdItem
import java.lang.ref.WeakReference

/* The related-question list's names for the zone ad row's members. */

internal val NativeAdItem.isVisible get() = visible

internal val NativeAdItem.isReady get() = isReady()

internal fun NativeAdItem.setVisible(isVisible: Boolean) {
    visible = isVisible
}

internal fun NativeAdItem.setListener(adListener: WeakReference<NativeAdItem.NativeAdListener2>?) {
    listener = adListener
}
