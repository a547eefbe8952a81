/*
 * Resolves ListStyleSpec colors and builds a layered tab drawable plus a tinted icon.
 * createTabDrawable splits a 6dp inset across the colors list and insets one 4dp-rounded stroked
 * rectangle per color on all four sides. It places a textColor-filled rectangle beneath them.
 * createIconDrawable loads a bundled drawable and tints it with iconColor, and hasColorChanged
 * checks both inputs of the tab: colors and textColor.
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

// --- ListStyleSpec ---

fun ListStyleSpec?.hasColorChanged(old: ListStyleSpec?): Boolean =
    this?.colors != old?.colors || this?.textColor != old?.textColor

fun ListStyleSpec?.hasIconChanged(old: ListStyleSpec?): Boolean =
    this?.iconColor != old?.iconColor

fun ListStyleSpec?.getBackgroundColor(): Int = this?.primaryColor ?: 0xFF000000L.toInt()
fun ListStyleSpec?.getBorderColor(): Int = this?.textColor ?: 0xFFFFFFFFL.toInt()
fun ListStyleSpec?.getDividerColor(): Int = this?.dividerColor ?: 0xFF01969AL.toInt()
fun ListStyleSpec?.getRippleColor(): Int = this?.strokeColor ?: 0xFFF6F4F7L.toInt()

// Each segment color gets its own stroked, inset layer; a solid fill is added as the first layer.
fun ListStyleSpec?.createTabDrawable(context: Context): Drawable {
    val segmentColors = this?.colors ?: emptyList()
    val drawables = mutableListOf<Drawable>()
    val radius = DimensionUtil.dpToPx(context, 4f)
    val totalInset = DimensionUtil.dpToPx(context, 6f)
    if (segmentColors.isNotEmpty()) {
        // Truncated per-color share: two colors over 18 px give 9, used as the stroke width and as
        // all four insets.
        val segmentInset = (totalInset / segmentColors.size).toInt()
        segmentColors.forEach { color ->
            val segment = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setStroke(segmentInset, color)
                cornerRadius = radius
            }
            drawables.add(InsetDrawable(segment, segmentInset, segmentInset, segmentInset, segmentInset))
        }
    }
    val background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(getBorderColor())
        cornerRadius = radius
    }
    // Index 0 puts the fill beneath every segment layer in LayerDrawable's drawing order.
    drawables.add(0, background)
    return LayerDrawable(drawables.toTypedArray())
}

/**
 * Returns null when getDrawable finds nothing. SRC_IN replaces the drawable's colors with
 * iconColor and keeps its alpha.
 */
fun ListStyleSpec?.createIconDrawable(context: Context): Drawable? =
    context.getDrawable(R.drawable.home_full_coverage_icon)?.also { drawable ->
        drawable.setColorFilter(this?.iconColor ?: 0xFF01969AL.toInt(), PorterDuff.Mode.SRC_IN)
    }
