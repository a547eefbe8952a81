/*
 * Turns an optional BadgePalette into badge backgrounds and colors, with a fixed default for a
 * null palette or a null field. createStackedDrawable layers one inset stroke ring per palette
 * color, then adds a filled rounded rectangle. The dot and outline builders each return a single
 * GradientDrawable.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import com.welrerel.device.util.DimensionUtil

fun createDotDrawable(badgePalette: BadgePalette?, context: Context): Drawable {
  return GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    cornerRadius = DimensionUtil.dpToPx(context, 1.5F)
    setColor(badgePalette?.dotColor ?: 0xFF017477.toInt())
  }
}

fun createStackedDrawable(badgePalette: BadgePalette?, context: Context): Drawable {
  val colorList = badgePalette?.colorList ?: emptyList()
  val colorDrawables = mutableListOf<Drawable>()
  val cornerRadius = DimensionUtil.dpToPx(context, 4F)
  val strokeWidth = DimensionUtil.dpToPx(context, 6F)
  if (colorList.isNotEmpty()) {
    // The 6 dp band is split evenly and truncated to whole pixels. At density 2 it is 12 px, so
    // three colors get 4 px each and five colors get 2 px each (12/5 = 2.4).
    val singleStrokeWidth = (strokeWidth / colorList.size).toInt()
    for (color in colorList) {
      val colorDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setStroke(singleStrokeWidth, color)
        this.cornerRadius = cornerRadius
      }
      // Every ring gets the same inset as its width, so all rings occupy the same bounds, and a
      // later color is drawn over an earlier one.
      colorDrawables += InsetDrawable(colorDrawable, singleStrokeWidth, singleStrokeWidth, singleStrokeWidth, singleStrokeWidth)
    }
  }
  // The fill is appended last, so LayerDrawable draws it as the top layer. With an empty or null
  // color list it is the only layer.
  colorDrawables += GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    setColor(getFillColor(badgePalette))
    this.cornerRadius = cornerRadius
  }
  return LayerDrawable(colorDrawables.toTypedArray())
}

fun createOutlineDrawable(badgePalette: BadgePalette?, context: Context): Drawable {
  return GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    cornerRadius = DimensionUtil.dpToPx(context, 3F)
    // setStroke takes pixels, so this border stays one device pixel wide at any density.
    setStroke(1, badgePalette?.strokeColor ?: 0xFFB1B1B1.toInt())
  }
}

fun getBaseColor(badgePalette: BadgePalette?): Int {
  return badgePalette?.baseColor ?: 0xFF000000.toInt()
}

fun getBorderColor(badgePalette: BadgePalette?): Int {
  return badgePalette?.borderColor ?: 0xFFB1B1B1.toInt()
}

fun getFillColor(badgePalette: BadgePalette?): Int {
  return badgePalette?.fillColor ?: 0xFFFFFFFF.toInt()
}

fun getShadowColor(badgePalette: BadgePalette?): Int {
  return badgePalette?.shadowColor ?: 0xFFF6F4F7.toInt()
}

fun getPressedColor(badgePalette: BadgePalette?): Int {
  return badgePalette?.pressedColor ?: 0xFFB1B1B1.toInt()
}

fun getDisabledColor(badgePalette: BadgePalette?): Int {
  return badgePalette?.disabledColor ?: 0xFFFFFFFF.toInt()
}
