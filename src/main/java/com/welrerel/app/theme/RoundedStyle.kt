package com.welrerel.app.theme

/**
 * Colors of the search input ("search_input").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class RoundedStyle(
        bg: Int?,
        title: Int?,
        bgLarge: Int?
) {
    val backgroundColor: Int? = bg
    val fillColor: Int? = title
    val strokeColor: Int? = bgLarge
}
