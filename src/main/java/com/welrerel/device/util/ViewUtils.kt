package com.welrerel.device.util

import android.content.Context
import android.view.View

/** Runs after a view's layout, under the names the screens use: one thing with [ActivityUtils.runWhenLaidOut]. */
object ViewUtils {
    @JvmStatic
    fun afterLayout(view: View, action: Runnable) = ActivityUtils.runWhenLaidOut(view, action)

    @JvmStatic
    fun doOnLayout(view: View, action: Runnable) = ActivityUtils.runWhenLaidOut(view, action)
}

fun View.runOnLayout(action: Runnable) = ActivityUtils.runWhenLaidOut(this, action)

/** [dp] in pixels on this context's display. */
fun Context.toPixels(dp: Int): Int = DimensionUtil.dpToPx(this, dp)
