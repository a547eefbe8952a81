package com.welrerel.app.util

import android.util.Size

/**
 * The sizes of the cover images in the lists. A large cover takes the whole width in 16:9; a small cover is one of three
 * side by side with `gap` between them (the row of the triple-cover view, and the thumbnail beside a title), in 4:3; a
 * poll picture is one of two side by side, in 4:3.
 */
object CoverSizer {

    @JvmStatic
    fun getLargeCoverSize(width: Int): Size = Size(width, width * 9 / 16)

    @JvmStatic
    fun getSmallCoverSize(width: Int, gap: Int): Size {
        val coverWidth = (width - 2 * gap) / 3
        return Size(coverWidth, coverWidth * 3 / 4)
    }

    @JvmStatic
    fun calculatePollImageSize(width: Int, gap: Int): Size {
        val pictureWidth = (width - gap) / 2
        return Size(pictureWidth, pictureWidth * 3 / 4)
    }

    @JvmStatic fun getCoverSize(width: Int): Size = getLargeCoverSize(width)

    @JvmStatic fun getCoverSize(width: Int, gap: Int): Size = getSmallCoverSize(width, gap)

    @JvmStatic fun calculate(width: Int): Size = getLargeCoverSize(width)

    @JvmStatic fun calculate(width: Int, gap: Int): Size = getSmallCoverSize(width, gap)

    @JvmStatic fun computeCoverSize(width: Int): Size = getLargeCoverSize(width)

    @JvmStatic fun computeCoverSize(width: Int, gap: Int): Size = getSmallCoverSize(width, gap)

    @JvmStatic fun sizeFor(width: Int): Size = getLargeCoverSize(width)
}
