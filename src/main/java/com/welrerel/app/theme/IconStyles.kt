/*
 * Resolves a fill color and builds a tinted icon from any drawable resource, using a nullable
 * ColorPair's stroke color as the tint.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

/**
 * Style resolvers for icon palettes.
 */
object IconStyles {
    fun resolveFillColor(style: ColorPair?): Int = style?.fill ?: 0xFF848485.toInt()

    fun hasStrokeChanged(style: ColorPair?, resource: ColorPair?): Boolean {
        return style?.stroke != resource?.stroke
    }

    fun createTintedIcon(resource: ColorPair?, context: Context, resId: Int): Drawable {
        // Throws if resId can't be loaded; with a null pair or stroke, the tint falls back to the
        // same value as resolveFillColor.
        val icon = context.getDrawable(resId)!!
        icon.setColorFilter(resource?.stroke ?: 0xFF848485.toInt(), PorterDuff.Mode.SRC_IN)
        return icon
    }
}
