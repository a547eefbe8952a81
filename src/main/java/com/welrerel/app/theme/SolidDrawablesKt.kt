/*
 * Resolves GravityStyle colors and builds a 4dp-rounded solid rectangle filled with
 * backgroundColor. Fixed defaults stand in for a null style or a null field.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

// --- GravityStyle ---

fun GravityStyle?.hasSolidChanged(old: GravityStyle?): Boolean =
    this?.backgroundColor != old?.backgroundColor

fun GravityStyle?.getFillColor(): Int = this?.fillColor ?: 0xFF848485L.toInt()
/**
 * Reads textColor. A null style or a null field gives the default.
 */
fun GravityStyle?.getStrokeColor(): Int = this?.textColor ?: 0xFFFFFFFFL.toInt()

fun GravityStyle?.createSolidDrawable(context: Context): Drawable =
    GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(this@createSolidDrawable?.backgroundColor ?: 0xFF01969AL.toInt())
        cornerRadius = DimensionUtil.dpToPx(context, 4f)
    }
