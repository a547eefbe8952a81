/*
 * Provides colors and a bordered background from an optional AdTracker. Each value falls back to a
 * fixed default when the tracker or the field is null.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

fun createBorderDrawable(adTracker: AdTracker?, context: Context): Drawable {
  return GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    cornerRadius = DimensionUtil.dpToPx(context, 4F)
    // This fallback for strokeColor differs from the one in getStrokeColor. When strokeColor is
    // null, the drawable's stroke and that getter give different colors.
    setStroke(1, adTracker?.strokeColor ?: 0xFFDBDBDB.toInt())
  }
}

fun getBorderColor(adTracker: AdTracker?): Int {
  return adTracker?.borderColor ?: 0xFFB1B1B1.toInt()
}

fun getFillColor(adTracker: AdTracker?): Int {
  return adTracker?.fillColor ?: 0xFFFFFFFF.toInt()
}

fun getBaseColor(adTracker: AdTracker?): Int {
  return adTracker?.baseColor ?: 0xFF000000.toInt()
}

fun getStrokeColor(adTracker: AdTracker?): Int {
  return adTracker?.strokeColor ?: 0xFFB1B1B1.toInt()
}

fun getPressedColor(adTracker: AdTracker?): Int {
  return adTracker?.pressedColor ?: 0xFFECECEC.toInt()
}

fun getTextColor(adTracker: AdTracker?): Int {
  return adTracker?.textColor ?: 0xFFB1B1B1.toInt()
}

fun getDisabledColor(adTracker: AdTracker?): Int {
  return adTracker?.disabledColor ?: 0xFFA4A4A4.toInt()
}
