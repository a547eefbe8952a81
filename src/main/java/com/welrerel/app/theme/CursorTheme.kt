/*
 * Resolves caret, handle, highlight, selection, link, hint and error colours from a CursorColors,
 * with fixed defaults for nulls, and builds a cursor drawable tinted with cursorColor.
 */
package com.welrerel.app.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.welrerel.R

fun cursorColor(colors: CursorColors?): Int = colors?.cursorColor ?: 0xff000000L.toInt()
fun handleColor(colors: CursorColors?): Int = colors?.handleColor ?: 0xff000000L.toInt()
/**
 * A negative attribute id matches when that state is absent, so the second row covers disabled
 * views; the enabled and disabled highlight colours each fall back on their own.
 */
fun highlightColors(colors: CursorColors?): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)),
        intArrayOf(colors?.highlightEnabledColor ?: 0xff01969aL.toInt(),
                colors?.highlightDisabledColor ?: 0xff000000L.toInt())
)

fun selectionColor(colors: CursorColors?): Int = colors?.selectionColor ?: 0xffffffffL.toInt()
fun linkColor(colors: CursorColors?): Int = colors?.linkColor ?: 0xff000000L.toInt()
fun hintColor(colors: CursorColors?): Int = colors?.hintColor ?: 0xffb1b1b1L.toInt()
fun errorColor(colors: CursorColors?): Int = colors?.errorColor ?: 0xff1a0000L.toInt()
/**
 * Returns null when the resource lookup does; otherwise SRC_IN keeps the drawable's alpha shape
 * and paints it in cursorColor(colors).
 */
fun cursorDrawable(colors: CursorColors?, context: Context): Drawable? = ContextCompat.getDrawable(context, R.drawable.cursor)?.apply { setColorFilter(cursorColor(colors), PorterDuff.Mode.SRC_IN) }
