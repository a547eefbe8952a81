/*
 * Turns content bodies into pager image items, keeping only image bodies, in their original order,
 * and dropping every other kind.
 */
package com.welrerel.feature.image

import com.welrerel.data.ImageUrlBuilder
import com.welrerel.feature.image.item.ImageItem
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentImage

class ImageItemBuilder(
        private val imageUrlBuilder: ImageUrlBuilder
) {
    fun buildItems(contentBodies: List<ContentBody>): List<ImageItem> =
            contentBodies.asSequence()
                    .filterIsInstance(ContentImage::class.java)
                    .map {
                        // The size suffix is stripped from the URL before the item is built.
                        val url = imageUrlBuilder.stripSizeSuffix(it.content)
                        // Images without a known size fall back to 400x300
                        if (it.width > 0 && it.height > 0) {
                            ImageItem(url, it.width, it.height)
                        } else {
                            // Both sizes are replaced together, so an image of 800 by 0 becomes
                            // 400 by 300.
                            ImageItem(url, 400, 300)
                        }
                    }
                    .toList()
}
