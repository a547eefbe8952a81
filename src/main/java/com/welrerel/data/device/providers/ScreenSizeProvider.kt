/*
 * Gives the shorter screen side in density-independent pixels by dividing each pixel dimension by
 * density. For example, 1080 by 1920 pixels at density 3.0 gives min(360, 640) = 360.
 */
package com.welrerel.data.device.providers

import android.content.Context
import android.util.DisplayMetrics
import com.welrerel.data.device.ValueProvider

class ScreenSizeProvider(private val _Context: Context) : ValueProvider<Float> {
    override fun get(): Float = readScreenSize()

    fun readScreenSize(): Float {
        val metrics: DisplayMetrics = _Context.getResources().getDisplayMetrics()
        return Math.min(metrics.widthPixels / metrics.density, metrics.heightPixels / metrics.density)
    }
}
