package com.welrerel.device.util

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * Converts between dp and pixels for the display of the given context (the system display when there is none yet,
 * as for a fragment that is not attached).
 */
object DimensionUtil {

    fun dpToPx(context: Context?, dp: Int): Int = Math.round(dp * metrics(context).density)

    fun dpToPx(context: Context?, dp: Float): Float = dp * metrics(context).density

    fun pxToDp(context: Context?, px: Int): Float = px / metrics(context).density

    /** Scales a pixel dimension by the user's font scale, so spacing grows with the text. */
    fun scaleDimension(context: Context?, px: Float): Float = px * resources(context).configuration.fontScale

    /** The status bar's height in pixels, or 0 where the system does not give one. */
    fun statusBarHeight(context: Context?): Int {
        val resources = resources(context)
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    private fun resources(context: Context?): Resources = context?.resources ?: Resources.getSystem()

    private fun metrics(context: Context?): DisplayMetrics = resources(context).displayMetrics
}
