/*
 * Supplies pill colors and a 4dp rounded pill background from a nullable FollowStyle, with fixed
 * defaults for null values.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

/**
 * Style resolvers for pill palettes.
 */
object PillStyles {
    fun resolveFillColor(style: FollowStyle?): Int = style?.fillColor ?: 0xFF848485.toInt()
    fun resolveTextColor(style: FollowStyle?): Int = style?.textColor ?: 0xFFFFFFFF.toInt()

    /**
     * Checks only backgroundColor, the one field createPillBackground reads.
     */
    fun hasBackgroundChanged(style: FollowStyle?, resource: FollowStyle?): Boolean {
        return style?.backgroundColor != resource?.backgroundColor
    }

    fun createPillBackground(resource: FollowStyle?, context: Context): Drawable {
        val fillColor = resource?.backgroundColor ?: 0xFF01969A.toInt()
        val background = GradientDrawable()
        background.shape = GradientDrawable.RECTANGLE
        background.setColor(fillColor)
        background.cornerRadius = DimensionUtil.dpToPx(context, 4f)
        return background
    }
}
