package com.welrerel.app.theme

/**
 * Colors of the personal item ("item_personal"); imageUrl is the raw "img" value.
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class ActionExtra(
        title: Int?,
        ellipsis: Int?,
        question: String?,
        bgZoomOut: List<Int>?,
        toolTip: Int?,
        alert: Int?,
        highlight: Int?,
        textHighlight: Int?
) {
    val borderColor: Int? = title
    val fillColor: Int? = ellipsis
    val imageUrl: String? = question
    val segmentColors: List<Int>? = bgZoomOut
    val outerColor: Int? = toolTip
    val innerColor: Int? = alert
    val highlightColor: Int? = highlight
    val shadowColor: Int? = textHighlight
}
