package com.welrerel.app.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.welrerel.R

val DropdownStyle?.cursorPrimaryColor: Int
    get() = this?.getCursorPrimaryColor() ?: 0xFFFFFFFF.toInt()

val DropdownStyle?.cursorSecondaryColor: Int
    get() = this?.getCursorSecondaryColor() ?: 0xFF9E9E9E.toInt()

val DropdownStyle?.cursorAccentColor: Int
    get() = this?.getCursorAccentColor() ?: 0xFF000000.toInt()

val DropdownStyle?.cursorTintColor: Int
    get() = this?.getCursorTintColor() ?: 0xFF000000.toInt()

val DropdownStyle?.cursorHighlightColor: Int
    get() = this?.getCursorHighlightColor() ?: 0xFF000000.toInt()

val DropdownStyle?.cursorSelectionColor: Int
    get() = this?.getCursorSelectionColor() ?: 0xFFB1B1B1.toInt()

/**
 * This returns null when ContextCompat cannot load the resource. In that case the tint is never
 * applied.
 */
fun DropdownStyle?.createCursorDrawable(context: Context): Drawable? {
    val drawable = ContextCompat.getDrawable(context, R.drawable.cursor)?.apply {
        setColorFilter(
            this@createCursorDrawable.cursorHighlightColor,
            PorterDuff.Mode.SRC_IN);
    }
    return drawable
}

fun DropdownStyle?.createCursorColorStateList(): ColorStateList {
    // The first matching state set wins. The negated attribute matches "not enabled". The state
    // and color arrays must keep the same length and order.
    return ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled),
        intArrayOf(-android.R.attr.state_enabled)), intArrayOf(
        this?.getCursorEnabledColor() ?: 0xFF01969A.toInt(),
        this?.getCursorDisabledColor() ?: 0xFF000000.toInt()))
}
