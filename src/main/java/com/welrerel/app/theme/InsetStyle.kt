package com.welrerel.app.theme

/**
 * Colors of the offline zone item ("item_offline_zone").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class InsetStyle(
        title: Int?,
        info: Int?,
        icon: Int?,
        move: Int?,
        delete: Int?,
        countText: Int?,
        countBg: Int?,
        updateHl: Int?,
        updateBg: Int?
) {
    val normalColor: Int? = title
    val textColor: Int? = info
    val backgroundColor: Int? = icon
    val focusColor: Int? = icon
    val selectedColor: Int? = countText
    val labelColor: Int? = updateHl
    val iconColor: Int? = countBg
    val hoverColor: Int? = move
    val rippleColor: Int? = delete
    val borderColor: Int? = updateBg
}
