package com.welrerel.feature.offline.image

import com.welrerel.feature.offline.image.model.OfflineImage
import com.welrerel.mvp.DefaultMvpState

/**
 * Screen state for one zone's content image, with a changeable current index.
 */
class ImageScreen2(val zoneId: String, val contentId: String, var index: Int): DefaultMvpState() {
    var images: List<OfflineImage>? = null
}
