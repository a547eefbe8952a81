package com.welrerel.app.theme

/**
 * Colors of the keyword item ("item_keyword").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class ActionStyle(
        title: Int?,
        bgLarge: Int?,
        bgSmall: Int?
) {
    val primaryColor: Int? = title
    val fillColor: Int? = bgLarge
    val outlineColor: Int? = bgSmall
}
