/*
 * Resolves cursor colors from a nullable DropdownStyle with fixed fallbacks, then builds a tinted
 * cursor drawable and a color list that switches on the enabled state.
 */
package com.welrerel.app.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.welrerel.R

fun DropdownStyle?.cursorPrimaryColorOf(): Int = this?.getCursorPrimaryColor() ?: 0xFFFFFFFF.toInt()

fun DropdownStyle?.cursorSecondaryColorOf(): Int = this?.getCursorSecondaryColor() ?: 0xFF9E9E9E.toInt()

fun DropdownStyle?.cursorAccentColorOf(): Int = this?.getCursorAccentColor() ?: 0xFF000000.toInt()

fun DropdownStyle?.cursorTintColorOf(): Int = this?.getCursorTintColor() ?: 0xFF000000.toInt()

fun DropdownStyle?.cursorHighlightColorOf(): Int = this?.getCursorHighlightColor() ?: 0xFF000000.toInt()

fun DropdownStyle?.cursorSelectionColorOf(): Int = this?.getCursorSelectionColor() ?: 0xFFB1B1B1.toInt()

fun DropdownStyle?.createCursorDrawable(context: Context): Drawable? {
    // ContextCompat.getDrawable may return null; the safe call then skips the tint and the
    // function returns null.
    val drawable = ContextCompat.getDrawable(context, R.drawable.cursor)?.apply {
        setColorFilter(
            this@createCursorDrawable.cursorHighlightColorOf(),
            PorterDuff.Mode.SRC_IN);
    }
    return drawable
}

fun DropdownStyle?.createCursorColorStateList(): ColorStateList {
    // State specs are matched in order and the first match wins; -state_enabled matches when
    // enabled is absent, so a disabled view fails the first spec and takes the second color.
    return ColorStateList(arrayOf(intArrayOf(android.R.attr.state_enabled),
        intArrayOf(-android.R.attr.state_enabled)), intArrayOf(
        this?.getCursorEnabledColor() ?: 0xFF01969A.toInt(),
        this?.getCursorDisabledColor() ?: 0xFF000000.toInt()))
}
