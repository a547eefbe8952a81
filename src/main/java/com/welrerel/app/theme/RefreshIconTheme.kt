/*
 * Resolves IconColors fields, using fixed defaults when null, and tints the refresh icon with
 * iconTint.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import com.welrerel.R

fun tintColor(colors: IconColors?): Int = colors?.tintColor ?: 0xffefeef4L.toInt()
/**
 * borderColor, fillColor and strokeColor share names with functions for other style types in this
 * package, so Kotlin picks the one to call by argument type and a bare null argument is ambiguous.
 */
fun borderColor(colors: IconColors?): Int = colors?.borderColor ?: 0x4d565a5d
fun strokeColor(colors: IconColors?): Int = colors?.strokeColor ?: 0xff01969aL.toInt()
fun fillColor(colors: IconColors?): Int = colors?.fillColor ?: 0x00000000
fun hoverColor(colors: IconColors?): Int = colors?.hoverColor ?: 0xfff8f8f8L.toInt()
fun pressedColor(colors: IconColors?): Int = colors?.pressedColor ?: 0xffefeef4L.toInt()
fun focusedColor(colors: IconColors?): Int = colors?.focusedColor ?: 0xffffffffL.toInt()
fun disabledColor(colors: IconColors?): Int = colors?.disabledColor ?: 0xff9e9e9eL.toInt()
fun iconTint(colors: IconColors?): Int = colors?.iconTint ?: 0xff01969aL.toInt()

/**
 * SRC_IN keeps the icon's alpha mask and paints it in iconTint(colors).
 */
fun refreshIcon(colors: IconColors?, context: Context): Drawable = context.getDrawable(R.drawable.ic_refresh_small).apply { setColorFilter(iconTint(colors), PorterDuff.Mode.SRC_IN) }
