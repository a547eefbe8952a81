/*
 * Supplies colors and a rounded filled background from an optional AdReporter. Each getter returns
 * its own fixed default when the AdReporter or the requested field is null.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

/**
 * The fill comes from getFillColor, so this background and any caller reading that getter get the
 * same color, including its fallback. Corners are 4 dp.
 */
fun createCornerDrawable(adReporter: AdReporter?, context: Context): Drawable {
  return GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    setColor(getFillColor(adReporter))
    cornerRadius = DimensionUtil.dpToPx(context, 4F)
  }
}

fun getBorderColor(adReporter: AdReporter?): Int {
  return adReporter?.borderColor ?: 0xFFB1B1B1.toInt()
}

fun getFillColor(adReporter: AdReporter?): Int {
  return adReporter?.fillColor ?: 0xFFFFFFFF.toInt()
}

fun getBackgroundColor(adReporter: AdReporter?): Int {
  return adReporter?.backgroundColor ?: 0xFF000000.toInt()
}

fun getHintColor(adReporter: AdReporter?): Int {
  return adReporter?.hintColor ?: 0xFFA4A4A4.toInt()
}

fun getHighlightColor(adReporter: AdReporter?): Int {
  return adReporter?.highlightColor ?: 0xFFB1B1B1.toInt()
}

fun getPressedColor(adReporter: AdReporter?): Int {
  return adReporter?.pressedColor ?: 0xFFB1B1B1.toInt()
}

fun getDisabledColor(adReporter: AdReporter?): Int {
  return adReporter?.disabledColor ?: 0xFFECECEC.toInt()
}
