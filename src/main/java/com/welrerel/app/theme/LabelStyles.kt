/*
 * Supplies label colors plus a rounded background and shadow shape from a nullable
 * ActionGridStyle, with fixed defaults for null values. Each has* check compares the single field
 * its matching create* method reads, so a caller can rebuild only the drawable whose input
 * changed.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

/**
 * Style resolvers for label block palettes.
 */
object LabelStyles {
    fun resolveFillColor(style: ActionGridStyle?): Int = style?.fillColor ?: 0xFFFFFFFF.toInt()
    fun resolveTextColor(style: ActionGridStyle?): Int = style?.textColor ?: 0xFFA4A4A4.toInt()
    fun resolveIconColor(style: ActionGridStyle?): Int = style?.iconColor ?: 0xFF848485.toInt()
    fun resolveBorderColor(style: ActionGridStyle?): Int = style?.borderColor ?: 0xFF848485.toInt()
    /**
     * Reads shadowColor, a different field from shadeColor, which hasShadowChanged and
     * createLabelShadow use.
     */
    fun resolveShadowColor(style: ActionGridStyle?): Int = style?.shadowColor ?: 0xFF000000.toInt()

    fun hasFillChanged(style: ActionGridStyle?, resource: ActionGridStyle?): Boolean {
        return style?.backgroundColor != resource?.backgroundColor
    }

    fun hasShadowChanged(style: ActionGridStyle?, resource: ActionGridStyle?): Boolean {
        return style?.shadeColor != resource?.shadeColor
    }

    fun createLabelBackground(resource: ActionGridStyle?, context: Context): Drawable {
        val fillColor = resource?.backgroundColor ?: 0xFFEFEEF4.toInt()
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.setColor(fillColor)
        background.cornerRadius = DimensionUtil.dpToPx(context, 4f)
        return background
    }

    /**
     * Has the same shape and 4dp radius as the label background; only the color source differs.
     */
    fun createLabelShadow(resource: ActionGridStyle?, context: Context): Drawable {
        val shadowColor = resource?.shadeColor ?: 0xFF50A7B1.toInt()
        val shade = GradientDrawable()
        shade.shape = GradientDrawable.RECTANGLE
        shade.setColor(shadowColor)
        shade.cornerRadius = DimensionUtil.dpToPx(context, 4f)
        return shade
    }
}
