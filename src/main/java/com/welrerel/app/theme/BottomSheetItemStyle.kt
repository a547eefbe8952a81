package com.welrerel.app.theme

/**
 * Colors of the bottom sheet ("bottom_sheet").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class BottomSheetItemStyle(
        private val title: Int?,
        private val info: Int?,
        private val bg: Int?,
        private val icon: Int?,
        private val highlight: Int?,
        private val separator: Int?
) {
    fun getTertiaryColor(): Int? = title
    fun getSecondaryColor(): Int? = info
    fun getPrimaryColor(): Int? = bg
    fun getDisabledColor(): Int? = icon
    fun getHighlightColor(): Int? = highlight
    fun getAccentColor(): Int? = separator
}
