/*
 * Resolves CaptionStyle colours with fixed fallbacks and builds a box with 4dp rounded corners.
 * The box has a 1-pixel stroke taken from outline, or a fixed default, and no fill colour is set.
 * The labelled receiver reaches the style because inside apply this is the drawable.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

fun CaptionStyle?.fillColorOf(): Int {
    return this?.fill ?: 0xFF000000.toInt()
}

fun CaptionStyle?.strokeColorOf(): Int {
    return this?.stroke ?: 0xFFFFFFFF.toInt()
}

fun CaptionStyle?.createStrokedBoxBackground(context: Context): Drawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = DimensionUtil.dpToPx(context, 4f)
        setStroke(1, this@createStrokedBoxBackground?.outline ?: 0xFFD4D4D4.toInt())
    }
}
