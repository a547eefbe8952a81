package com.welrerel.app.theme

/**
 * Colors of the bottom bar ("bottom_bar"): unselected and selected icons and texts of the tabs.
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class BadgeStyle(
        iconUnselected: Int?,
        iconSelected: Int?,
        iconVideoUnselected: Int?,
        iconVideoSelected: Int?,
        iconPollSelected: Int?,
        textUnselected: Int?,
        textSelected: Int?,
        textVideoUnselected: Int?,
        textVideoSelected: Int?,
        textPollSelected: Int?
) {
    val textColor: Int? = iconUnselected
    val iconColor: Int? = iconSelected
    val backgroundColor: Int? = iconVideoUnselected
    val borderColor: Int? = iconVideoSelected
    val dividerColor: Int? = iconPollSelected
    val hintColor: Int? = textUnselected
    val highlightColor: Int? = textSelected
    val errorColor: Int? = textVideoUnselected
    val disabledColor: Int? = textVideoSelected
    val shadowColor: Int? = textPollSelected
}
