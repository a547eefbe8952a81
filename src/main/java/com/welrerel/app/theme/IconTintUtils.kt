/*
 * Reads CaretStyle colours with fixed fallbacks. The trending icon is tinted from iconTint using
 * SRC_IN, which keeps the icon's alpha shape and replaces its colour. differsInTint compares that
 * same iconTint field, so a false result means the icon tint would not change.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import com.welrerel.R

fun CaretStyle?.iconTintOf(): Int {
    return this?.tint ?: 0xFF01969A.toInt()
}

fun CaretStyle?.fallbackColorOf(): Int {
    return this?.fallback ?: 0xFFFFFFFF.toInt()
}

fun CaretStyle?.differsInTint(new: CaretStyle?): Boolean {
    return this?.iconTint != new?.iconTint
}

fun CaretStyle?.createTrendingIcon(context: Context): Drawable {
    val drawable = context.getDrawable(R.drawable.ic_trending)
    val filter = this?.iconTint ?: 0xFF01969A.toInt()
    drawable.setColorFilter(filter, PorterDuff.Mode.SRC_IN)
    return drawable
}
