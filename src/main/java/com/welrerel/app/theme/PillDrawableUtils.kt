/*
 * Builds two pill backgrounds from a nullable ElevationStyle. The layered version stacks one
 * stroked rectangle per layers colour and tops them with a filled rectangle coloured by stroke.
 * The stroked version draws a 1-pixel outline and sets no fill colour. Each differs check compares
 * exactly the fields its builder reads. differsInFillOrStroke covers layers and stroke.
 * differsInStroke covers outline. A false result means the matching drawable would come out the
 * same. Null styles and null fields fall back to fixed defaults.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import com.welrerel.device.util.DimensionUtil

fun ElevationStyle?.fillColorOf(): Int {
    return this?.fill ?: 0xFF000000.toInt()
}

/**
 * Two null styles are equal. Layer lists are compared element by element through List equality.
 */
fun ElevationStyle?.differsInFillOrStroke(new: ElevationStyle?): Boolean {
    return (this?.layers != new?.layers) || (this?.stroke != new?.stroke)
}

fun ElevationStyle?.createLayeredPillBackground(context: Context): Drawable {
    val colors = this?.layers ?: listOf()

    val layers = mutableListOf<Drawable>()
    val radius = DimensionUtil.dpToPx(context, 4f)
    val maxWidth = DimensionUtil.dpToPx(context, 6f)
    if (!colors.isEmpty()) {
        // Stroke width is 6dp split evenly across the colors
        val width = (maxWidth / colors.size).toInt()
        // Example: at 3 px per dp, maxWidth is 18, so two colours give strokes 9 px wide, each
        // inset 9 px on every side. Truncation gives 0 once the colours outnumber the pixels.
        for (color in colors) {
            val layer = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setStroke(width, color)
                cornerRadius = radius
            }
            layers.add(InsetDrawable(layer, width, width, width, width))
        }
    }
    // This fill is always added last, so LayerDrawable draws it above every stroke layer.
    val layer = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(strokeColorOf())
        cornerRadius = radius
    }
    layers.add(layer)

    return LayerDrawable(layers.toTypedArray())
}

fun ElevationStyle?.strokeColorOf(): Int {
    return this?.stroke ?: 0xFFFFFFFF.toInt()
}

fun ElevationStyle?.createStrokedPillBackground(context: Context): Drawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = DimensionUtil.dpToPx(context, 4f)
        // The stroke width of 1 is in raw pixels, not dp, so it stays one pixel on every screen
        // density.
        setStroke(1, this@createStrokedPillBackground?.outline ?: 0xFFD4D4D4.toInt())
    }
}

fun ElevationStyle?.differsInStroke(new: ElevationStyle?): Boolean {
    return this?.outline != new?.outline
}
