package com.welrerel.app

import android.graphics.Bitmap
import android.util.LruCache

// Sized in kilobytes: a quarter of the maximum heap
class RoundCornerBitmapCache : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 4096).toInt()) {

    companion object {
        /**
         * One cache shared by all callers, built on first access.
         */
        val instance by lazy { RoundCornerBitmapCache() }

        fun getLazyInstance() = instance
    }

    /**
     * This is in kilobytes to match the limit, so a 100x100 ARGB_8888 bitmap counts as 39.
     */
    protected override fun sizeOf(key: String, value: Bitmap): Int = value.getByteCount() / 1024

}
