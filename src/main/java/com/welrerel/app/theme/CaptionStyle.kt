package com.welrerel.app.theme

/**
 * Colors of the top comment item ("item_top_comment").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class CaptionStyle(
        caption: Int?,
        view: Int?,
        apply: Int?
) {
    val fill: Int? = caption
    val stroke: Int? = view
    val outline: Int? = apply
}
