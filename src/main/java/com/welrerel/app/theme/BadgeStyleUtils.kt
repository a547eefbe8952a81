/*
 * Extension functions on a nullable BadgeStyle2 either resolve its colours or build drawables from
 * them. A null style and a null field both lead to the same fixed fallback. The two differs checks
 * compare only the fields that a builder reads, so a false result means that builder gives the
 * same colours for both styles. createGradientBackground reads gradientColors and borderColorOf.
 * createQnaHomepageIcon reads iconColor. The properties at the end forward to the functions, so
 * both forms return identical values.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import com.welrerel.R
import com.welrerel.device.util.DimensionUtil

fun BadgeStyle2?.primaryColorOf(): Int {
    return this?.primaryColor ?: 0xFF000000.toInt()
}

fun BadgeStyle2?.secondaryColorOf(): Int {
    return this?.secondaryColor ?: 0xFFB1B1B1.toInt()
}

/**
 * Two null styles compare equal here. The gradientColors lists are compared element by element
 * through List equality.
 */
fun BadgeStyle2?.differsInGradientOrBorder(new: BadgeStyle2?): Boolean {
    return (this?.gradientColors != new?.gradientColors) || (this?.borderColor != new?.borderColor)
}

fun BadgeStyle2?.createGradientBackground(context: Context): Drawable {
    val colors = this?.gradientColors ?: listOf()

    val layers = mutableListOf<Drawable>()
    val radius = DimensionUtil.dpToPx(context, 4f)
    val maxWidth = DimensionUtil.dpToPx(context, 6f)
    if (!colors.isEmpty()) {
        // Stroke width is 6dp split evenly across the colors
        val width = (maxWidth / colors.size).toInt()
        // Example: at 2 px per dp, maxWidth is 12, so three colours give 4 px each. With more
        // colours than pixels in 6dp, width truncates to 0. Every stroked layer gets the same
        // inset, so they all occupy one position.
        for (color in colors) {
            val layer = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setStroke(width, color)
                cornerRadius = radius
            }
            layers.add(InsetDrawable(layer, width, width, width, width))
        }
    }
    // LayerDrawable draws layers in list order, so this filled rectangle is the topmost layer. It
    // is always added, even when there are no gradient colours.
    val layer = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(borderColorOf())
        cornerRadius = radius
    }
    layers.add(layer)

    return LayerDrawable(layers.toTypedArray())
}

fun BadgeStyle2?.createQnaHomepageIcon(context: Context): Drawable {
    val icon = context.getDrawable(R.drawable.qna_icon_homepage)
    // SRC_IN keeps the icon's alpha shape and replaces its colour with iconColor, or with the
    // fallback when iconColor is null.
    val colorFilter = this?.iconColor ?: 0xFFB1B1B1.toInt()
    icon.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN)
    return icon
}

fun BadgeStyle2?.differsInIconColor(new: BadgeStyle2?): Boolean {
    return this?.iconColor != new?.iconColor
}

fun BadgeStyle2?.borderColorOf(): Int {
    return this?.borderColor ?: 0xFFFFFFFF.toInt()
}

fun BadgeStyle2?.tintColorOf(): Int {
    return this?.tintColor ?: 0xFFF6F4F7.toInt()
}

// The question rows read the three colours as properties.
val BadgeStyle2?.primaryColorOf: Int get() = primaryColorOf()
/**
 * Each getter calls the function with the same name, so property and function yield the same
 * fallback.
 */
val BadgeStyle2?.secondaryColorOf: Int get() = secondaryColorOf()
val BadgeStyle2?.borderColorOf: Int get() = borderColorOf()
