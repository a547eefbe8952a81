/*
 * Resolves EllipsisStyle colours, substituting a fixed default for a null style or field, and
 * builds a rectangle with 4dp rounded corners filled with shade. differsInShade compares shade,
 * which is the only style field createCardBackground reads. A false result therefore means both
 * styles produce the same card fill.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.welrerel.device.util.DimensionUtil

fun EllipsisStyle?.fillColorOf(): Int {
    return this?.fill ?: 0xFF000000.toInt()
}

fun EllipsisStyle?.strokeColorOf(): Int {
    return this?.stroke ?: 0xFF000000.toInt()
}

fun EllipsisStyle?.textColorOf(): Int {
    return this?.text ?: 0xFFB1B1B1.toInt()
}

fun EllipsisStyle?.iconColorOf(): Int {
    return this?.icon ?: 0xFFFFFFFF.toInt()
}

fun EllipsisStyle?.differsInShade(new: EllipsisStyle?): Boolean {
    return this?.shade != new?.shade
}

fun EllipsisStyle?.createCardBackground(context: Context): Drawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // Inside apply, this is the GradientDrawable, so the labelled receiver is needed to reach
        // the style.
        setColor(this@createCardBackground?.shade ?: 0xFFF3F3F3.toInt())
        cornerRadius = DimensionUtil.dpToPx(context, 4f)
    }
}
