/*
 * Holds the content id, the source, the current page, and the built items, which stay null until a
 * load sets them.
 */
package com.welrerel.feature.image

import com.welrerel.feature.image.item.ImageItem
import com.welrerel.mvp.DefaultMvpState

class ImageState(
    val contentId: String,
    val source: ImageScreen.Source,
    var position: Int
) : DefaultMvpState() {
    var items: List<ImageItem>? = null
}
