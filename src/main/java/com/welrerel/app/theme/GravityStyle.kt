package com.welrerel.app.theme

/**
 * Colors of the login feed item ("item_login_feed").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class GravityStyle(
        title: Int?,
        info: Int?,
        icon: Int?
) {
    val fillColor: Int? = title
    val textColor: Int? = info
    val backgroundColor: Int? = icon
}
