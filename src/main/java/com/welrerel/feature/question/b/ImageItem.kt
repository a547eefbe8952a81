/*
 * List item describing one image by url, size, offsets and an optional AdListener2; withOffsetY
 * and withProgress return copies changing just that field.
 */
package com.welrerel.feature.question.b

import com.welrerel.app.adapter.recyclerview.ListItem
import com.welrerel.app.theme.AdListener2

class ImageItem(
    val url: String,
    val width: Int,
    val height: Int,
    val offsetX: Int,
    val offsetY: Int,
    val progress: AdListener2?
) : ListItem {
    /**
     * Every ImageItem equals every other, even with different urls.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is ImageItem
    }

    fun withOffsetY(newOffsetY: Int): ImageItem {
        return ImageItem(url, width, height, offsetX, newOffsetY, progress)
    }

    fun withProgress(newProgress: AdListener2?): ImageItem {
        return ImageItem(url, width, height, offsetX, offsetY, newProgress)
    }
}
