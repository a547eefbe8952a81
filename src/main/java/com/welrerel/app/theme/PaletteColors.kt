package com.welrerel.app.theme

/**
 * Colors of the spotlight screen ("screen_spotlight").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class PaletteColors(
        color1: Int?,
        color51_2: Int?,
        color10: Int?,
        color55: Int?,
        color17: Int?,
        color11: Int?,
        color2: Int?,
        color28: Int?
) {
    val primaryColor: Int? = color1
    val textColor: Int? = color51_2
    val accentColor: Int? = color10
    val backgroundColor: Int? = color55
    val overlayColor: Int? = color17
    val surfaceColor: Int? = color11
    val borderColor: Int? = color2
    val shadowColor: Int? = color28
}
