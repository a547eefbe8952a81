package com.welrerel.app.theme

/**
 * Colors of the answer item ("item_answer").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class AnswerItemStyle(
        title: Int?,
        info: Int?,
        bg: Int?,
        icon: Int?,
        iconHighlight: Int?
) {
    val baseColor: Int? = title
    val borderColor: Int? = info
    val fillColor: Int? = bg
    val textColor: Int? = icon
    val selectedColor: Int? = iconHighlight
}
