/*
 * Resolves ActionExtra colors and builds layered segment drawables from its list of segment
 * colors. Both builders split a fixed 6dp inset across the colors and wrap one stroked rectangle
 * per color in an InsetDrawable. They then append a solid innerColor rectangle and pass the layers
 * to a LayerDrawable in that order. The rounded variant also insets the bottom edge and rounds the
 * two bottom corners.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import com.welrerel.device.util.DimensionUtil

// --- ActionExtra ---

infix fun ActionExtra?.hasSegmentChanged(old: ActionExtra?): Boolean =
    this?.segmentColors != old?.segmentColors || this?.innerColor != old?.innerColor

fun ActionExtra?.getInnerColor(): Int = this?.innerColor ?: 0xFFFFFFFFL.toInt()
fun ActionExtra?.getBorderColor(): Int = this?.borderColor ?: 0xFF000000L.toInt()
fun ActionExtra?.getFillColor(): Int = this?.fillColor ?: 0xFF848485L.toInt()
fun ActionExtra?.getOuterColor(): Int = this?.outerColor ?: 0xFFF6F4F7L.toInt()
fun ActionExtra?.getHighlightColor(): Int = this?.highlightColor ?: 0xFFB1B1B1L.toInt()
fun ActionExtra?.getShadowColor(): Int = this?.shadowColor ?: 0xFF01969AL.toInt()

// Each segment color gets its own stroked layer, inset on the left and right only.
fun ActionExtra?.createSegmentDrawable(context: Context): Drawable {
    val segmentColors = this?.segmentColors ?: emptyList()
    val drawables = mutableListOf<Drawable>()
    val totalInset = DimensionUtil.dpToPx(context, 6f)
    if (segmentColors.isNotEmpty()) {
        // Integer share of the inset: with totalInset at 18 px and four colors, 18 / 4 = 4.5
        // truncates to 4. That value is both the stroke width and the left and right inset. With
        // more colors than pixels it becomes 0.
        val segmentInset = (totalInset / segmentColors.size).toInt()
        segmentColors.forEach { color ->
            val segment = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setStroke(segmentInset, color)
            }
            drawables.add(InsetDrawable(segment, segmentInset, 0, segmentInset, 0))
        }
    }
    val background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // Inside apply, getInnerColor() resolves against the ActionExtra receiver, so a null style
        // still yields the default.
        setColor(getInnerColor())
    }
    // It is appended after the segments, so LayerDrawable draws it as the top layer. With no
    // colors it is the only layer.
    drawables.add(background)
    return LayerDrawable(drawables.toTypedArray())
}

// Same as above, but inset at the bottom too and with rounded bottom corners.
fun ActionExtra?.createRoundedSegmentDrawable(context: Context): Drawable {
    val segmentColors = this?.segmentColors ?: emptyList()
    val drawables = mutableListOf<Drawable>()
    val radius = DimensionUtil.dpToPx(context, 4f)
    val totalInset = DimensionUtil.dpToPx(context, 6f)
    if (segmentColors.isNotEmpty()) {
        val segmentInset = (totalInset / segmentColors.size).toInt()
        segmentColors.forEach { color ->
            val segment = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setStroke(segmentInset, color)
                // Radii pairs run top-left, top-right, bottom-right, bottom-left, so only the
                // bottom two corners are rounded.
                cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
            }
            drawables.add(InsetDrawable(segment, segmentInset, 0, segmentInset, segmentInset))
        }
    }
    val background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(getInnerColor())
        cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
    }
    drawables.add(background)
    return LayerDrawable(drawables.toTypedArray())
}
