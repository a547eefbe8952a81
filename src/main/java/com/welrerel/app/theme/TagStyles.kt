/*
 * Supplies tag colors, a rounded fill and a 1dp rounded outline from a nullable BlockStyle, with
 * fixed defaults for null values. hasFillChanged and hasStrokeChanged each compare the single
 * field that createTagBackground or createTagOutline reads, so a caller can rebuild only the
 * drawable that changed.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

/**
 * Style resolvers for tag/label block palettes.
 */
object TagStyles {
    fun resolveFillColor(style: BlockStyle?): Int = style?.fillColor ?: 0xFF000000.toInt()
    fun resolveTextColor(style: BlockStyle?): Int = style?.textColor ?: 0xFFFFFFFF.toInt()
    /**
     * Reads strokeColor, while hasStrokeChanged and createTagOutline use outlineColor; both share
     * the same fallback.
     */
    fun resolveStrokeColor(style: BlockStyle?): Int = style?.strokeColor ?: 0xFF50A7B1.toInt()
    fun resolveIconColor(style: BlockStyle?): Int = style?.iconColor ?: 0xFF848485.toInt()

    fun hasFillChanged(style: BlockStyle?, resource: BlockStyle?): Boolean {
        return style?.backgroundColor != resource?.backgroundColor
    }

    fun hasStrokeChanged(style: BlockStyle?, resource: BlockStyle?): Boolean {
        return style?.outlineColor != resource?.outlineColor
    }

    fun createTagBackground(resource: BlockStyle?, context: Context): Drawable {
        val fillColor = resource?.backgroundColor ?: 0xFFEFEEF4.toInt()
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.setColor(fillColor)
        background.cornerRadius = DimensionUtil.dpToPx(context, 4f)
        return background
    }

    fun createTagOutline(resource: BlockStyle?, context: Context): Drawable {
        val strokeColor = resource?.outlineColor ?: 0xFF50A7B1.toInt()
        val border = GradientDrawable()
        border.shape = GradientDrawable.RECTANGLE
        border.cornerRadius = DimensionUtil.dpToPx(context, 4f)
        // The width is converted from 1dp, so the outline stays one density-independent pixel
        // thick at any screen density.
        border.setStroke(DimensionUtil.dpToPx(context, 1), strokeColor)
        return border
    }
}
