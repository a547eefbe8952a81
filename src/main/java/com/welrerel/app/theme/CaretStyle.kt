package com.welrerel.app.theme

/**
 * Colors of the trending title item ("item_title_trending").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class CaretStyle(
        title: Int?,
        info: Int?,
        icon: Int?
) {
    val tint: Int? = title
    val fallback: Int? = info
    val iconTint: Int? = icon
}
