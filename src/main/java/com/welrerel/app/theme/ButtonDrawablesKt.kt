/*
 * Resolves colors for a possibly null InsetStyle and builds its 4dp-rounded rectangle drawables.
 * Each getter and builder reads one field and falls back to a fixed ARGB constant when the style
 * or that field is null, so callers need no null check. The has...Changed helpers report whether a
 * single field differs between a new and an old style.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

// --- ButtonStyle ---

fun InsetStyle?.hasIconChanged(old: InsetStyle?): Boolean =
    this?.iconColor != old?.iconColor

/**
 * Two null styles count as unchanged. So does a null style compared with one whose borderColor is
 * null.
 */
fun InsetStyle?.hasBorderChanged(old: InsetStyle?): Boolean =
    this?.borderColor != old?.borderColor

/**
 * The literals carry an L suffix because 0xFF... exceeds Int.MAX_VALUE. toInt() keeps the same 32
 * bits as a negative Int.
 */
fun InsetStyle?.getNormalColor(): Int = this?.normalColor ?: 0xFF000000L.toInt()
fun InsetStyle?.getPressedColor(): Int = this?.textColor ?: 0xFFB1B1B1L.toInt()
fun InsetStyle?.getBackgroundColor(): Int = this?.backgroundColor ?: 0xFFFFFFFFL.toInt()
fun InsetStyle?.getLabelColor(): Int = this?.labelColor ?: 0xFFA4A4A4L.toInt()
fun InsetStyle?.getFocusColor(): Int = this?.focusColor ?: 0xFF848485L.toInt()
fun InsetStyle?.getSelectedColor(): Int = this?.selectedColor ?: 0xFF848485L.toInt()
fun InsetStyle?.getHoverColor(): Int = this?.hoverColor ?: 0xFF50A7B1L.toInt()
fun InsetStyle?.getRippleColor(): Int = this?.rippleColor ?: 0xFF848485L.toInt()

fun InsetStyle?.createStateDrawable(context: Context): Drawable =
    GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(this@createStateDrawable?.iconColor ?: 0xFFEFEEF4L.toInt())
        cornerRadius = DimensionUtil.dpToPx(context, 4f)
    }

fun InsetStyle?.createBorderDrawable(context: Context): Drawable =
    GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = DimensionUtil.dpToPx(context, 4f)
        setStroke(
            DimensionUtil.dpToPx(context, 1),
            this@createBorderDrawable?.borderColor ?: 0xFF50A7B1L.toInt()
        )
    }
