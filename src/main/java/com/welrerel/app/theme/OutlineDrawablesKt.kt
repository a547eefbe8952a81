/*
 * Resolves ActionStyle colors and builds its outline drawable: a 4dp-rounded rectangle with a 1dp
 * stroke in outlineColor or a fallback. A null style is accepted throughout, and hasStrokeChanged
 * compares only outlineColor.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

// --- ActionStyle ---

fun ActionStyle?.hasStrokeChanged(old: ActionStyle?): Boolean =
    this?.outlineColor != old?.outlineColor

fun ActionStyle?.getPrimaryColor(): Int = this?.primaryColor ?: 0xFF848485L.toInt()
fun ActionStyle?.getFillColor(): Int = this?.fillColor ?: 0xFFFFFFFFL.toInt()

fun ActionStyle?.createOutlineDrawable(context: Context): Drawable =
    GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = DimensionUtil.dpToPx(context, 4f)
        setStroke(
            DimensionUtil.dpToPx(context, 1),
            this@createOutlineDrawable?.outlineColor ?: 0xFFE8E8E8L.toInt()
        )
    }
