/*
 * Derives icon tints and a stacked background from an optional ColorGroup. fallbackColor serves as
 * the fill and primaryColor as the icon tint. hasColorChanged checks the same two inputs that
 * createStackedDrawable reads, colorList and fallbackColor, so a caller can skip rebuilding when
 * neither differs. The icon builders tint whatever drawable they load with getBaseColor.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.support.v4.content.ContextCompat
import com.welrerel.R
import com.welrerel.device.util.DimensionUtil

fun hasColorChanged(leftColorGroup: ColorGroup?, rightColorGroup: ColorGroup?): Boolean {
  // List inequality is structural, so lists holding the same colors in the same order count as
  // unchanged, while a reordered list counts as changed.
  return if (leftColorGroup?.colorList != rightColorGroup?.colorList) {
    true
  }
  else leftColorGroup?.fallbackColor != rightColorGroup?.fallbackColor
}

fun createStackedDrawable(colorGroup: ColorGroup?, context: Context): Drawable {
  val colorList = colorGroup?.colorList ?: emptyList()
  val colorDrawables = mutableListOf<Drawable>()
  val cornerRadius = DimensionUtil.dpToPx(context, 4F)
  val strokeWidth = DimensionUtil.dpToPx(context, 6F)
  if (colorList.isNotEmpty()) {
    // For example, if 6 dp is 12 px and there are four colors, each ring is 3 px wide.
    val singleStrokeWidth = (strokeWidth / colorList.size).toInt()
    for (color in colorList) {
      val colorDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setStroke(singleStrokeWidth, color)
        // The eight values are x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left. The top corners stay square and the bottom two are rounded.
        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
      }
      // The top inset is 0, so each ring reaches the top edge, which matches the square top
      // corners.
      colorDrawables += InsetDrawable(colorDrawable, singleStrokeWidth, 0, singleStrokeWidth, singleStrokeWidth)
    }
  }
  colorDrawables += GradientDrawable().apply {
    shape = GradientDrawable.RECTANGLE
    setColor(getFillColor(colorGroup))
    cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
  }
  return LayerDrawable(colorDrawables.toTypedArray())
}

fun getFillColor(colorGroup: ColorGroup?): Int {
  return colorGroup?.fallbackColor ?: 0xFFFFFFFF.toInt()
}

fun createViewMoreIcon(colorGroup: ColorGroup?, context: Context): Drawable? {
  // The safe call skips tinting when getDrawable returns null, which is why this function and
  // createLoadMoreIcon return a nullable Drawable.
  return ContextCompat.getDrawable(context, R.drawable.qna_view_more_icon_normal)?.apply {
    setColorFilter(getBaseColor(colorGroup), PorterDuff.Mode.SRC_IN)
  }
}

fun createLoadMoreIcon(colorGroup: ColorGroup?, context: Context): Drawable? {
  return ContextCompat.getDrawable(context, R.drawable.ic_video_load_more)?.apply {
    setColorFilter(getBaseColor(colorGroup), PorterDuff.Mode.SRC_IN)
  }
}

fun getBaseColor(colorGroup: ColorGroup?): Int {
  return colorGroup?.primaryColor ?: 0xFF000000.toInt()
}
