/*
 * Resolves ContentOptions colours with fixed fallbacks and builds a rectangle with 4dp rounded
 * corners filled with fill. differsInFill compares that same fill value, so a false result means
 * both styles produce the same background colour.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

fun ContentOptions?.fillColorOf(): Int {
    return this?.primary ?: 0xFFFFFFFF.toInt()
}

fun ContentOptions?.strokeColorOf(): Int {
    return this?.stroke ?: 0xFFFFFFFF.toInt()
}

fun ContentOptions?.differsInFill(new: ContentOptions?): Boolean {
    return this?.fill != new?.fill
}

fun ContentOptions?.createFilledRoundBackground(context: Context): Drawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // The labelled receiver reaches the style, because inside apply this refers to the
        // drawable.
        setColor(this@createFilledRoundBackground?.fill ?: 0xFFEFEEF4.toInt())
        cornerRadius = DimensionUtil.dpToPx(context, 4f)
    }
}
