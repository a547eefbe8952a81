package com.welrerel.app.theme

/**
 * Colors of the bookmark-zone item ("item_bookmark_zone") and its action grid.
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class ActionGridStyle(
        bg: Int?,
        move: Int?,
        delete: Int?,
        countText: Int?,
        countBg: Int?,
        caption: Int?,
        gridBg: Int?
) {
    val fillColor: Int? = bg
    val iconColor: Int? = move
    val borderColor: Int? = delete
    val textColor: Int? = countText
    val shadeColor: Int? = countBg
    val shadowColor: Int? = caption
    val backgroundColor: Int? = gridBg
}
