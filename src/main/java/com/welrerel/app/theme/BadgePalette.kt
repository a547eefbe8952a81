package com.welrerel.app.theme

/**
 * Colors of the video ad item ("item_ads_video").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class BadgePalette(
        color1: Int?,
        color2: Int?,
        color3: List<Int>?,
        color4: Int?,
        color5: Int?,
        color6: Int?,
        color7: Int?,
        color8: Int?,
        color9: Int?
) {
    val baseColor: Int? = color1
    val borderColor: Int? = color2
    val colorList: List<Int>? = color3
    val shadowColor: Int? = color4
    val fillColor: Int? = color5
    val pressedColor: Int? = color6
    val strokeColor: Int? = color7
    val disabledColor: Int? = color8
    val dotColor: Int? = color9
}
