package com.welrerel.app.theme

/**
 * Colors of the plain list item ("item"): the header gradient runs from start to end around center.
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class AdListener2(
        color1: Int?,
        color2: Int?,
        bg: Int?,
        icon: Int?
) {
    val startColor: Int? = color1
    val endColor: Int? = color2
    val centerColor: Int? = bg
    val tintColor: Int? = icon
}
