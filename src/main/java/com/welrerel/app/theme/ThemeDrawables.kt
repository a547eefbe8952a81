/*
 * Resolves BackgroundStyle colours, using a fixed fallback per getter for a null style or field,
 * and builds three drawables. One is a layered drawable with a stroked rectangle per dotColors
 * entry, topped by a fill in borderColorOf. The other two are resource icons tinted with SRC_IN
 * from checkedColorOf and tintColorOf. differsInColors compares dotColors and borderColor, exactly
 * the inputs of the layered drawable. A false result therefore means that drawable would not
 * change.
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

fun BackgroundStyle?.backgroundColorOf(): Int {
    return this?.backgroundColor ?: 0xFF000000.toInt()
}

fun BackgroundStyle?.textColorOf(): Int {
    return this?.textColor ?: 0xFF848485.toInt()
}

fun BackgroundStyle?.iconColorOf(): Int {
    return this?.iconColor ?: 0xFFB1B1B1.toInt()
}

fun BackgroundStyle?.differsInColors(new: BackgroundStyle?): Boolean {
    // Two null styles compare equal. The dot colour lists are compared element by element through
    // List equality.
    return (this?.dotColors != new?.dotColors) || (this?.borderColor != new?.borderColor)
}

fun BackgroundStyle?.createLayeredDotsDrawable(context: Context): Drawable {
    val colors = this?.dotColors ?: listOf()

    val layers = mutableListOf<Drawable>()
    val radius = DimensionUtil.dpToPx(context, 4f)
    val maxWidth = DimensionUtil.dpToPx(context, 6f)
    if (!colors.isEmpty()) {
        // Stroke width is 6dp split evenly across the colors
        val width = (maxWidth / colors.size).toInt()
        // Example: at 2 px per dp, maxWidth is 12, so four colours give strokes 3 px wide, each
        // inset 3 px on all sides. More colours than the 6dp pixel count truncate the width to 0.
        for (color in colors) {
            val layer = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setStroke(width, color)
                cornerRadius = radius
            }
            layers.add(InsetDrawable(layer, width, width, width, width))
        }
    }
    // Added after the stroke layers, so LayerDrawable draws this fill on top; it is present even
    // with no dot colours.
    val layer = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(borderColorOf())
        cornerRadius = radius
    }
    layers.add(layer)

    return LayerDrawable(layers.toTypedArray())
}

fun BackgroundStyle?.borderColorOf(): Int {
    return this?.borderColor ?: 0xFFFFFFFF.toInt()
}

fun BackgroundStyle?.tintColorOf(): Int {
    return this?.tintColor ?: 0xFFB1B1B1.toInt()
}

fun BackgroundStyle?.accentColorOf(): Int {
    return this?.accentColor ?: 0xFF00CD3C.toInt()
}

fun BackgroundStyle?.dividerColorOf(): Int {
    return this?.dividerColor ?: 0xFFE3E3E3.toInt()
}

fun BackgroundStyle?.shadowColorOf(): Int {
    return this?.shadowColor ?: 0xFFF8F8F8.toInt()
}

fun BackgroundStyle?.checkedColorOf(): Int {
    return this?.checkedColor ?: 0xFF000000.toInt()
}

fun BackgroundStyle?.outlineColorOf(): Int {
    return this?.outlineColor ?: 0xFF848485.toInt()
}

fun BackgroundStyle?.createCheckedIcon(context: Context): Drawable? {
    val icon = ContextCompat.getDrawable(context, R.drawable.ic_checked_tiny_white)
    // ContextCompat.getDrawable returns a nullable Drawable, so the tint is skipped and null is
    // returned when it yields none. checkedColorOf accepts a null receiver and supplies its
    // fallback.
    icon?.setColorFilter(this.checkedColorOf(), PorterDuff.Mode.SRC_IN)
    return icon
}

fun BackgroundStyle?.createCommentQuantityIcon(context: Context): Drawable? {
    val icon = ContextCompat.getDrawable(context, R.drawable.home_icon_comment_quantity)
    // Uses tintColorOf, so a null style or tintColor still gives the fixed fallback tint.
    icon?.setColorFilter(this.tintColorOf(), PorterDuff.Mode.SRC_IN)
    return icon
}
