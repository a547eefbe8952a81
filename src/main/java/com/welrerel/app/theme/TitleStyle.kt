package com.welrerel.app.theme

/**
 * Colors of the title item ("item_title").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class TitleStyle(
        title: Int?,
        info: Int?,
        username: Int?,
        bg: Int?
) {
    val first: Int? = title
    val second: Int? = info
    val third: Int? = username
    val fourth: Int? = bg
}
