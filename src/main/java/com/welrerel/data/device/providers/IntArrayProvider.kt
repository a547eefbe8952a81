package com.welrerel.data.device.providers

import android.content.Context
import android.util.DisplayMetrics
import com.welrerel.data.device.ValueProvider

/**
 * The screen's size in pixels, as [width, height] in the current orientation.
 */
class IntArrayProvider(private val _Context: Context) : ValueProvider<IntArray> {
    override fun get(): IntArray {
        val metrics: DisplayMetrics = _Context.getResources().getDisplayMetrics()
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }
}
