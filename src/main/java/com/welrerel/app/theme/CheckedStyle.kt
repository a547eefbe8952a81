package com.welrerel.app.theme

/**
 * Colors of the notification centre item ("item_notification_center").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class CheckedStyle(
        title: Int?,
        bg: Int?,
        selected: Int?,
        cancel: List<Int>?,
        view: Int?,
        readMark: Int?,
        unreadMark: Int?
) {
    val primaryColor: Int? = title
    val secondaryColor: Int? = bg
    val pressedColor: Int? = selected
    val strokeColors: List<Int>? = cancel
    val disabledColor: Int? = view
    val iconColor: Int? = readMark
    val selectedColor: Int? = unreadMark
}
