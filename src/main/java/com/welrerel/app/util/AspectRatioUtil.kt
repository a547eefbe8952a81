/*
 * Gets a height from width and ratio, truncated; picks 16:9 when a side is non-positive or wider
 * than tall, otherwise 1.
 */
package com.welrerel.app.util

import android.util.Size

object AspectRatioUtil {

    fun sizeForRatio(width: Int, ratio: Float): Size {
        return Size(width, (width / ratio).toInt())
    }

    fun ratioOf(width: Int, height: Int): Float {
        if (width <= 0 || height <= 0 || height < width) {
            return 16f / 9f
        }
        return 1f
    }
}
