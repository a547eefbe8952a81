package com.welrerel.app.theme

/**
 * Colors of the coverage item ("item_coverages").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class BorderColors(
        color1: List<Int>?,
        color2: Int?,
        color3: Int?,
        color4: Int?,
        color5: Int?
) {
    val strokeColors: List<Int>? = color1
    val backgroundColor: Int? = color2
    val fillColor: Int? = color3
    val coverageIconColor: Int? = color4
    val iconColor: Int? = color5
}
