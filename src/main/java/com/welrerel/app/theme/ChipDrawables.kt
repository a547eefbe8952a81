/*
 * Reads chip colors from an optional AdsCommentStyle, with each getter falling back to its own
 * fixed default when the style or the field is null. It also builds an unfilled chip outline.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

/**
 * Only a 1 px stroke and 3 dp corners are set, so the interior stays transparent. The stroke uses
 * strokeColor, which none of the getters in this file expose, so the default here is its only
 * fallback.
 */
fun createChipDrawable(adsCommentStyle: AdsCommentStyle?, context: Context): Drawable {
  return GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    cornerRadius = DimensionUtil.dpToPx(context, 3F)
    setStroke(1, adsCommentStyle?.strokeColor ?: 0xFFB1B1B1.toInt())
  }
}

fun getBorderColor(adsCommentStyle: AdsCommentStyle?): Int {
  return adsCommentStyle?.borderColor ?: 0xFFB1B1B1.toInt()
}

fun getFillColor(adsCommentStyle: AdsCommentStyle?): Int {
  return adsCommentStyle?.fillColor ?: 0xFFFFFFFF.toInt()
}

fun getIconColor(adsCommentStyle: AdsCommentStyle?): Int {
  return adsCommentStyle?.iconColor ?: 0xFFB1B1B1.toInt()
}

fun getTextColor(adsCommentStyle: AdsCommentStyle?): Int {
  return adsCommentStyle?.textColor ?: 0xFFB1B1B1.toInt()
}

fun getDisabledColor(adsCommentStyle: AdsCommentStyle?): Int {
  return adsCommentStyle?.disabledColor ?: 0xFFECECEC.toInt()
}

fun getSelectedColor(adsCommentStyle: AdsCommentStyle?): Int {
  return adsCommentStyle?.selectedColor ?: 0xFFA4A4A4.toInt()
}

fun getBackgroundColor(adsCommentStyle: AdsCommentStyle?): Int {
  return adsCommentStyle?.backgroundColor ?: 0xFF000000.toInt()
}
