package com.welrerel.app.theme

/**
 * Colors of the poll item ("item_poll").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class BackgroundStyle(
        title: Int?,
        prebg: Int?,
        preimg: Int?,
        progress: List<Int>?,
        selected: Int?,
        unselected: Int?,
        processBg: Int?,
        processText: Int?,
        processSelected: Int?,
        processUnselected: Int?,
        btnUnselectedText: Int?,
        btnUnselectedBg: Int?
) {
    val backgroundColor: Int? = title
    val textColor: Int? = prebg
    val iconColor: Int? = preimg
    val dotColors: List<Int>? = progress
    val shadowColor: Int? = selected
    val borderColor: Int? = unselected
    val tintColor: Int? = processBg
    val accentColor: Int? = processText
    val dividerColor: Int? = processSelected
    val processColor: Int? = processUnselected
    val checkedColor: Int? = btnUnselectedText
    val outlineColor: Int? = btnUnselectedBg
}
