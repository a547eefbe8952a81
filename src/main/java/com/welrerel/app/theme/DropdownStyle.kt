package com.welrerel.app.theme

/**
 * Colors of the answer input screen ("screen_input_answer").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class DropdownStyle(
        private val bgTopImg: Int?,
        private val bgTopPlaceholder: Int?,
        private val topSeparator: Int?,
        private val bgBottomPlaceholder: Int?,
        private val bottomSeparator: Int?,
        private val title: Int?,
        private val icon: Int?,
        private val textTitle: Int?
) {
    fun getCursorPrimaryColor(): Int? = bgTopImg
    fun getCursorSecondaryColor(): Int? = bgTopPlaceholder
    fun getCursorAccentColor(): Int? = topSeparator
    fun getCursorDisabledColor(): Int? = bgBottomPlaceholder
    fun getCursorEnabledColor(): Int? = bottomSeparator
    fun getCursorTintColor(): Int? = title
    fun getCursorHighlightColor(): Int? = icon
    fun getCursorSelectionColor(): Int? = textTitle
}
