package com.welrerel.app.theme

/**
 * Colors of the quote item ("item_quote").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class CornerStyle(
        title: Int?,
        cornerSmall: Int?,
        dot: Int?
) {
    val first: Int? = title
    val second: Int? = cornerSmall
    val third: Int? = dot
}
