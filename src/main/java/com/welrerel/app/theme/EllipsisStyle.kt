package com.welrerel.app.theme

/**
 * Colors of the user answer item ("item_user_answer").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class EllipsisStyle(
        title: Int?,
        question: Int?,
        info: Int?,
        ellipsisHighlight: Int?,
        ellipsisHighlightBorder: Int?
) {
    val fill: Int? = title
    val stroke: Int? = question
    val text: Int? = info
    val icon: Int? = ellipsisHighlight
    val shade: Int? = ellipsisHighlightBorder
}
