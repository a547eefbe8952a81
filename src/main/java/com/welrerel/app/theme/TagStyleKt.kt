/*
 * Exposes the tag colors of a nullable ConnectionStyle as extension properties with fallbacks and
 * builds a rounded, filled tag background.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

/**
 * Extension properties have no backing field, so this getter runs and reads the style again on
 * every access.
 */
val ConnectionStyle?.tagBackgroundColor: Int
    get() =  this?.getTagBackgroundColor() ?: 0xFFF7CF8D.toInt()

val ConnectionStyle?.tagBorderColor: Int
    get() =  this?.getTagBorderColor() ?: 0xFFBF8000.toInt()

val ConnectionStyle?.tagTextColor: Int
    get() =  this?.getTagTextColor() ?: 0xFF9ACCD2.toInt()

val ConnectionStyle?.tagIconColor: Int
    get() =  this?.getTagIconColor() ?: 0xFFC96969.toInt()

val ConnectionStyle?.tagSelectedColor: Int
    get() =  this?.getTagSelectedColor() ?: 0xFFDDDCE0.toInt()

val ConnectionStyle?.tagDisabledColor: Int
    get() =  this?.getTagDisabledColor() ?: 0xFF848485.toInt()

fun ConnectionStyle?.createTagBackground(context: Context): Drawable {

    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE;
        // The fill comes straight from getTagFillColor, which has no property of its own here.
        setColor(this@createTagBackground?.getTagFillColor() ?: 0xFFC96969.toInt())
        cornerRadius = DimensionUtil.dpToPx(context, 4f);
    }
}
