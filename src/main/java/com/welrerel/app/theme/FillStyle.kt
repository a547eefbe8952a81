package com.welrerel.app.theme

/**
 * Colors of the layout item ("item_layout").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class FillStyle(
        selected: Int?,
        unselected: Int?,
        processBg: Int?,
        processText: Int?,
        processView: Int?
) {
    val textColor: Int? = selected
    val strokeColor: Int? = unselected
    val fillColor: Int? = processBg
    val accentColor: Int? = processText
    val overlayColor: Int? = processView
}
