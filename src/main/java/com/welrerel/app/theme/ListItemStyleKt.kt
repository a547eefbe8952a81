package com.welrerel.app.theme

val ThemeSetting?.titleColor: Int
    get() = this?.getTitleColor() ?: 0xFFEFEEF4.toInt()

/**
 * About 30% opacity (0x4d = 77). Literals with alpha 0x80 or above are Long and need toInt().
 */
val ThemeSetting?.titleShadowColor: Int
    get() = this?.getTitleShadowColor() ?: 0x4d565a5d

val ThemeSetting?.subtitleColor: Int
    get() = this?.getSubtitleColor() ?: 0xFFF8F8F8.toInt()

/**
 * The default is fully transparent, so the subtitle shadow is invisible unless the setting
 * provides one.
 */
val ThemeSetting?.subtitleShadowColor: Int
    get() = this?.getSubtitleShadowColor() ?: 0x00000000

val ThemeSetting?.dividerColor: Int
    get() = this?.getDividerColor() ?: 0xFFF8F8F8.toInt()

val ThemeSetting?.labelColor: Int
    get() = this?.getLabelColor() ?: 0xFFEFEEF4.toInt()

val ThemeSetting?.hintColor: Int
    get() = this?.getHintColor() ?: 0xFF9E9E9E.toInt()

val ThemeSetting?.shadowColor: Int
    get() = this?.getShadowColor() ?: 0xFF000000.toInt()

val ThemeSetting?.pressedColor: Int
    get() = this?.getPressedColor() ?: 0xFF000000.toInt()

val ThemeSetting?.focusedColor: Int
    get() = this?.getFocusedColor() ?: 0xFF000000.toInt()

val ThemeSetting?.disabledColor: Int
    get() = this?.getDisabledColor() ?: 0xFF000000.toInt()

val ThemeSetting?.errorColor: Int
    get() = this?.getErrorColor() ?: 0xFF017477.toInt()

val ThemeSetting?.warningColor: Int
    get() = this?.getWarningColor() ?: 0xFFB1B1B1.toInt()

val ThemeSetting?.badgeColor: Int
    get() = this?.getBadgeColor() ?: 0xFF848485.toInt()

val ThemeSetting?.countColor: Int
    get() = this?.getCountColor() ?: 0xFFB1B1B1.toInt()

val ThemeSetting?.highlightColor: Int
    get() = this?.getHighlightColor() ?: 0xFFFFFFFF.toInt()
