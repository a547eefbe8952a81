/*
 * Resolves FillStyle colors and builds its fill and accent drawables, each a 4dp-rounded solid
 * rectangle. Every function accepts a null style and falls back to a constant for each field. The
 * change checks compare a single field between a new and an old style.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

// --- FillStyle ---

fun FillStyle?.hasFillChanged(old: FillStyle?): Boolean =
    this?.fillColor != old?.fillColor

fun FillStyle?.hasAccentChanged(old: FillStyle?): Boolean =
    this?.accentColor != old?.accentColor

fun FillStyle?.getTextColor(): Int = this?.textColor ?: 0xFFFFFFFFL.toInt()
/**
 * Reads strokeColor. A null style or a null field gives the default.
 */
fun FillStyle?.getSurfaceColor(): Int = this?.strokeColor ?: 0xFF848485L.toInt()
fun FillStyle?.getOverlayColor(): Int = this?.overlayColor ?: 0xFFFFFFFFL.toInt()

fun FillStyle?.createFillDrawable(context: Context): Drawable =
    GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(this@createFillDrawable?.fillColor ?: 0xFF01969AL.toInt())
        cornerRadius = DimensionUtil.dpToPx(context, 4f)
    }

fun FillStyle?.createAccentDrawable(context: Context): Drawable =
    GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(this@createAccentDrawable?.accentColor ?: 0xFFEFEEF4L.toInt())
        cornerRadius = DimensionUtil.dpToPx(context, 4f)
    }
