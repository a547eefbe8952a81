/*
 * Picks images whose URL is non-empty and derives pixel sizes from the smaller screen side, using
 * smaller fractions on tablets.
 */
package com.welrerel.app.util

import com.welrerel.repository.model.Image

object ImageChooser {

    /**
     * Prefers mainImage when it has a URL, else the first listed image with one; returns null when
     * none qualify.
     */
    fun pickFirstValidImage(mainImage: Image?, images: List<Image>): Image? {
        if (mainImage != null && mainImage.url.isNotEmpty()) {
            return mainImage
        }
        return images.find { image -> image.url.isNotEmpty() }
    }

    /**
     * Returns a list only once three images with URLs are found, in list order; with fewer, even
     * one or two, the result is null.
     */
    fun pickUpToThreeImages(images: List<Image>): List<Image>? {
        val result = arrayListOf<Image>()
        for (image in images) {
            if (image.url.isNotEmpty()) {
                result += image
                if (result.size == 3) {
                    return result
                }
            }
        }
        return null
    }

    fun getThumbnailSize(screenSize: IntArray, isTablet: Boolean): Int {
        // screenSize needs two entries; for 1080 x 1920 the base is 1080, giving 360 on phones and
        // 180 on tablets.
        val minScreenSize = minOf(screenSize[0], screenSize[1])

        return if (isTablet) {
            minScreenSize / 6
        } else {
            minScreenSize / 3
        }
    }

    fun getCoverSize(screenSize: IntArray, isTablet: Boolean): Int {
        val minScreenSize = minOf(screenSize[0], screenSize[1])

        return if (isTablet) {
            minScreenSize / 2
        } else {
            minScreenSize
        }
    }

    fun getPreviewSize(screenSize: IntArray, isTablet: Boolean): Int {
        val minScreenSize = minOf(screenSize[0], screenSize[1])

        return if (isTablet) {
            minScreenSize / 4
        } else {
            minScreenSize / 2
        }
    }

}
