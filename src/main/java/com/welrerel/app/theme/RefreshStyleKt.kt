package com.welrerel.app.theme

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import com.welrerel.R

val ThemeStyle?.iconNormalColor: Int
    get() = this?.getIconNormalColor() ?: 0xFFEFEEF4.toInt()

val ThemeStyle?.iconPressedColor: Int
    get() = this?.getIconPressedColor() ?: 0xFFF6F5F7.toInt()

/**
 * The alpha is below 0x80, so the literal fits in an Int without toInt(). 0x4d is 77/255, about
 * 30% opacity.
 */
val ThemeStyle?.iconShadowColor: Int
    get() = this?.getIconShadowColor() ?: 0x4d565a5d

val ThemeStyle?.iconTintColor: Int
    get() = this?.getIconTintColor() ?: 0xFF01969A.toInt()

/**
 * The default is fully transparent, so no focus tint shows without a style.
 */
val ThemeStyle?.iconFocusColor: Int
    get() = this?.getIconFocusColor() ?: 0x00000000

val ThemeStyle?.iconBorderColor: Int
    get() = this?.getIconBorderColor() ?: 0xFFF8F8F8.toInt()

val ThemeStyle?.iconHoverColor: Int
    get() = this?.getIconHoverColor() ?: 0xFFEFEEF4.toInt()

val ThemeStyle?.iconSelectedColor: Int
    get() = this?.getIconSelectedColor() ?: 0xFFFFFFFF.toInt()

val ThemeStyle?.iconActivatedColor: Int
    get() = this?.getIconActivatedColor() ?: 0xFFFFFFFF.toInt()

val ThemeStyle?.iconBackgroundColor: Int
    get() = this?.getIconBackgroundColor() ?: 0xFFFFFFFF.toInt()

val ThemeStyle?.iconFilterColor: Int
    get() = this?.getIconFilterColor() ?: 0xFF01969A.toInt()

fun ThemeStyle?.createRefreshIcon(context: Context): Drawable {

    val drawable = context.getDrawable(R.drawable.ic_refresh_small)
    // This reads the extension property, so a null ThemeStyle still gets the fallback tint.
    drawable.setColorFilter(iconFilterColor, PorterDuff.Mode.SRC_IN);
    return drawable
}
