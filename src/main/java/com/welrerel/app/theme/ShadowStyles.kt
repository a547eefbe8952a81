/*
 * Resolves shadow colors from a nullable AdListener2 and builds a vertical fade whose only input
 * is the center color; hasCenterChanged checks that same field, so it tells a caller when the
 * gradient needs rebuilding.
 */
package com.welrerel.app.theme

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/**
 * Style resolvers for shadow gradient palettes.
 */
object ShadowStyles {
    fun resolveStartColor(style: AdListener2?): Int = style?.startColor ?: 0xFF000000.toInt()
    fun resolveEndColor(style: AdListener2?): Int = style?.endColor ?: 0xFFB1B1B1.toInt()
    fun resolveCenterColor(style: AdListener2?): Int = style?.centerColor ?: 0xFFFFFFFF.toInt()
    fun resolveTintColor(style: AdListener2?): Int = style?.tintColor ?: 0xFF848485.toInt()

    fun hasCenterChanged(style: AdListener2?, resource: AdListener2?): Boolean {
        return style?.centerColor != resource?.centerColor
    }

    fun createGradient(resource: AdListener2?): Drawable {
        // Masking drops the alpha channel, so the gradient fades out to transparent
        val fade = resolveCenterColor(resource) and 0x00FFFFFF
        // BOTTOM_TOP puts the first color at the bottom edge, so the opaque center color sits at
        // the bottom and the faded copy at the top.
        val background = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(resolveCenterColor(resource), fade)
        )
        background.shape = GradientDrawable.RECTANGLE
        return background
    }
}
