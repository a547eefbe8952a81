/*
 * Resolves icon colors from a nullable ThemeStyle with fixed fallbacks and builds the refresh icon
 * tinted with the filter color.
 */
package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import com.welrerel.R

fun ThemeStyle?.iconNormalColorOf(): Int = this?.getIconNormalColor() ?: 0xFFEFEEF4.toInt()

fun ThemeStyle?.iconPressedColorOf(): Int = this?.getIconPressedColor() ?: 0xFFF6F5F7.toInt()

/**
 * Like 0x00000000 below, this literal fits within Int and needs no .toInt().
 */
fun ThemeStyle?.iconShadowColorOf(): Int = this?.getIconShadowColor() ?: 0x4d565a5d

fun ThemeStyle?.iconTintColorOf(): Int = this?.getIconTintColor() ?: 0xFF01969A.toInt()

fun ThemeStyle?.iconFocusColorOf(): Int = this?.getIconFocusColor() ?: 0x00000000

fun ThemeStyle?.iconBorderColorOf(): Int = this?.getIconBorderColor() ?: 0xFFF8F8F8.toInt()

fun ThemeStyle?.iconHoverColorOf(): Int = this?.getIconHoverColor() ?: 0xFFEFEEF4.toInt()

fun ThemeStyle?.iconSelectedColorOf(): Int = this?.getIconSelectedColor() ?: 0xFFFFFFFF.toInt()

fun ThemeStyle?.iconActivatedColorOf(): Int = this?.getIconActivatedColor() ?: 0xFFFFFFFF.toInt()

fun ThemeStyle?.iconBackgroundColorOf(): Int = this?.getIconBackgroundColor() ?: 0xFFFFFFFF.toInt()

fun ThemeStyle?.iconFilterColorOf(): Int = this?.getIconFilterColor() ?: 0xFF01969A.toInt()

fun ThemeStyle?.createRefreshIcon(context: Context): Drawable {

    val drawable = context.getDrawable(R.drawable.ic_refresh_small)
    // Called on the possibly null receiver, so a null style still tints with the fallback filter
    // color, and SRC_IN keeps the icon's alpha.
    drawable.setColorFilter(iconFilterColorOf(), PorterDuff.Mode.SRC_IN);
    return drawable
}
