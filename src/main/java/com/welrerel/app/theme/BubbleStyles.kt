/*
 * Supplies bubble colors and a rounded bubble background from a nullable AccentStyle, with fixed
 * defaults for every null style or field.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

/**
 * Style resolvers for bubble color palettes.
 */
object BubbleStyles {
    fun resolveFillColor(style: AccentStyle?): Int = style?.fillColor ?: 0xFF216566.toInt()
    fun resolveTextColor(style: AccentStyle?): Int = style?.textColor ?: 0xFF9DCCD1.toInt()
    fun resolveBorderColor(style: AccentStyle?): Int = style?.borderColor ?: 0xFFFFFFFF.toInt()

    /**
     * Compares only backgroundColor, the one field createBubbleBackground reads, so it tells a
     * caller when that background must be rebuilt.
     */
    fun hasFillChanged(style: AccentStyle?, resource: AccentStyle?): Boolean {
        return style?.backgroundColor != resource?.backgroundColor
    }

    fun createBubbleBackground(resource: AccentStyle?, context: Context): Drawable {
        // This default differs from the one resolveFillColor uses, because it reads
        // backgroundColor rather than fillColor.
        val fillColor = resource?.backgroundColor ?: 0xFF209699.toInt()
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.setColor(fillColor)
        background.cornerRadius = DimensionUtil.dpToPx(context, 4f)
        return background
    }
}
