/*
 * Builds tag backgrounds and colors from an optional ArticleItemStyle, each with a fixed default
 * for a null style or field. createStackedDrawable layers one inset stroke ring per color, then
 * adds a rounded fill. createOutlineDrawable draws a thin border with no fill.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import com.welrerel.device.util.DimensionUtil

fun createStackedDrawable(articleItemStyle: ArticleItemStyle?, context: Context): Drawable {
  val colorList = articleItemStyle?.colorList ?: emptyList()
  val colorDrawables = mutableListOf<Drawable>()
  val cornerRadius = DimensionUtil.dpToPx(context, 4F)
  val strokeWidth = DimensionUtil.dpToPx(context, 6F)
  if (colorList.isNotEmpty()) {
    // Truncation drops the remainder. At density 3 the 6 dp band is 18 px, so four colors get 4 px
    // each (18/4 = 4.5). If there are more colors than band pixels, the width becomes 0.
    val singleStrokeWidth = (strokeWidth / colorList.size).toInt()
    for (color in colorList) {
      val colorDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setStroke(singleStrokeWidth, color)
        this.cornerRadius = cornerRadius
      }
      // All rings share one inset equal to their width, so they cover the same bounds and each
      // later color draws over the earlier ones.
      colorDrawables += InsetDrawable(colorDrawable, singleStrokeWidth, singleStrokeWidth, singleStrokeWidth, singleStrokeWidth)
    }
  }
  // Layers draw in list order, so this fill, appended last, is the topmost layer.
  colorDrawables += GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    setColor(getFillColor(articleItemStyle))
    this.cornerRadius = cornerRadius
  }
  return LayerDrawable(colorDrawables.toTypedArray())
}

fun createOutlineDrawable(articleItemStyle: ArticleItemStyle?, context: Context): Drawable {
  return GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    cornerRadius = DimensionUtil.dpToPx(context, 3F)
    // The stroke is 1 px regardless of density. The corners are 3 dp, while the stacked drawable
    // above uses 4 dp.
    setStroke(1, articleItemStyle?.strokeColor ?: 0xFFB1B1B1.toInt())
  }
}

fun getBaseColor(articleItemStyle: ArticleItemStyle?): Int {
  return articleItemStyle?.baseColor ?: 0xFF000000.toInt()
}

fun getBorderColor(articleItemStyle: ArticleItemStyle?): Int {
  return articleItemStyle?.borderColor ?: 0xFFB1B1B1.toInt()
}

fun getFillColor(articleItemStyle: ArticleItemStyle?): Int {
  return articleItemStyle?.fillColor ?: 0xFFFFFFFF.toInt()
}

fun getShadowColor(articleItemStyle: ArticleItemStyle?): Int {
  return articleItemStyle?.shadowColor ?: 0xFFF6F4F7.toInt()
}

fun getRippleColor(articleItemStyle: ArticleItemStyle?): Int {
  return articleItemStyle?.rippleColor ?: 0xFFB1B1B1.toInt()
}

fun getPressedColor(articleItemStyle: ArticleItemStyle?): Int {
  return articleItemStyle?.pressedColor ?: 0xFFB1B1B1.toInt()
}

fun getHoverColor(articleItemStyle: ArticleItemStyle?): Int {
  return articleItemStyle?.hoverColor ?: 0xFFECECEC.toInt()
}

fun getDisabledColor(articleItemStyle: ArticleItemStyle?): Int {
  return articleItemStyle?.disabledColor ?: 0xFFA4A4A4.toInt()
}
