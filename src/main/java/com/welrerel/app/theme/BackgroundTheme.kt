package com.welrerel.app.theme

/**
 * Colors of the reply input item ("item_reply_input").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class BackgroundTheme(
        title: Int?,
        bg: Int?,
        cornerSmall: Int?,
        border: Int?
) {
    val fill: Int? = title
    val stroke: Int? = bg
    val surface: Int? = cornerSmall
    val edge: Int? = border
}
