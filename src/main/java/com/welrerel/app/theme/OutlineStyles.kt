/*
 * Maps an optional HeaderStyle to an outlined background and a set of colors. A fixed default
 * color is used wherever the style or a field is null.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

fun createOutlineDrawable(headerStyle: HeaderStyle?, context: Context): Drawable {
  return GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    cornerRadius = DimensionUtil.dpToPx(context, 4F)
    // The outline is only a 1 px stroke with 4 dp corners and no fill. strokeColor has no getter
    // in this file, so this default is its only fallback.
    setStroke(1, headerStyle?.strokeColor ?: 0xFFDBDBDB.toInt())
  }
}

fun getBorderColor(headerStyle: HeaderStyle?): Int {
  return headerStyle?.borderColor ?: 0xFFB1B1B1.toInt()
}

fun getFillColor(headerStyle: HeaderStyle?): Int {
  return headerStyle?.fillColor ?: 0xFFFFFFFF.toInt()
}

fun getBaseColor(headerStyle: HeaderStyle?): Int {
  return headerStyle?.baseColor ?: 0xFF000000.toInt()
}

fun getPressedColor(headerStyle: HeaderStyle?): Int {
  return headerStyle?.pressedColor ?: 0xFFB1B1B1.toInt()
}

fun getTextColor(headerStyle: HeaderStyle?): Int {
  return headerStyle?.textColor ?: 0xFFB1B1B1.toInt()
}

fun getDisabledColor(headerStyle: HeaderStyle?): Int {
  return headerStyle?.disabledColor ?: 0xFFECECEC.toInt()
}

fun getSelectedColor(headerStyle: HeaderStyle?): Int {
  return headerStyle?.selectedColor ?: 0xFFA4A4A4.toInt()
}
