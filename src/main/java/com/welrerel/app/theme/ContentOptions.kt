package com.welrerel.app.theme

/**
 * Colors of the shimmer item ("item_shimmer").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class ContentOptions(
        bg: Int?,
        fg: Int?,
        shimmer: Int?
) {
    val primary: Int? = bg
    val stroke: Int? = fg
    val fill: Int? = shimmer
}
