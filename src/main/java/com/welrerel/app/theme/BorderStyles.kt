/*
 * Supplies colors and drawables for a bordered container and its coverage icon from a nullable
 * BorderColors, using fixed defaults whenever the style or a field is null. The has* checks
 * compare exactly the fields that the matching create* methods read, so a caller can compare the
 * old and new styles and rebuild a drawable only when its inputs differ.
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

/**
 * Style resolvers for border/accent palettes.
 */
object BorderStyles {
    fun resolveStrokeColor(style: BorderColors?): Int = style?.fillColor ?: 0xFFFFFFFF.toInt()
    fun resolveBackgroundColor(style: BorderColors?): Int = style?.backgroundColor ?: 0xFFF6F4F7.toInt()
    fun resolveIconColor(style: BorderColors?): Int = style?.iconColor ?: 0xFF01969A.toInt()

    /**
     * Lists compare by content, so equal stroke lists and fills count as unchanged, and two null
     * styles also compare equal.
     */
    fun hasChanged(style: BorderColors?, resource: BorderColors?): Boolean {
        return style?.strokeColors != resource?.strokeColors || style?.fillColor != resource?.fillColor
    }

    fun hasIconChanged(style: BorderColors?, resource: BorderColors?): Boolean {
        return style?.coverageIconColor != resource?.coverageIconColor
    }

    /**
     * Adds one inset ring per stroke color and then an un-inset fill layer; LayerDrawable draws
     * layers in list order, so the fill is drawn last.
     */
    fun createLayeredBorder(resource: BorderColors?, context: Context): Drawable {
        val strokes = resource?.strokeColors ?: emptyList()
        val layers = ArrayList<Drawable>()
        val inset = DimensionUtil.dpToPx(context, 4f)
        val stroke = DimensionUtil.dpToPx(context, 6f)

        if (strokes.isNotEmpty()) {
            // Splits 6dp among the colors and truncates: if 6dp is 18px and there are 4 colors,
            // each ring is 4px (4.5 rounded down); an empty list leaves only the fill layer.
            val strokeWidth = (stroke / strokes.size).toInt()
            strokes.forEach { color ->
                val ring = GradientDrawable()
                ring.shape = GradientDrawable.RECTANGLE
                ring.setStroke(strokeWidth, color)
                ring.cornerRadius = inset
                layers.add(InsetDrawable(ring, strokeWidth, strokeWidth, strokeWidth, strokeWidth))
            }
        }

        val fill = GradientDrawable()
        fill.shape = GradientDrawable.RECTANGLE
        fill.setColor(resolveStrokeColor(resource))
        fill.cornerRadius = inset
        layers.add(fill)

        return LayerDrawable(layers.toTypedArray())
    }

    fun createIconDrawable(resource: BorderColors?, context: Context): Drawable? {
        // getDrawable may return null here, so the tint is skipped and null is returned instead of
        // throwing.
        val icon = context.getDrawable(R.drawable.home_full_coverage_icon)
        icon?.setColorFilter(resource?.coverageIconColor ?: 0xFF01969A.toInt(), PorterDuff.Mode.SRC_IN)
        return icon
    }
}
