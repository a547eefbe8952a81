package com.welrerel.app.theme

/**
 * Colors of the follow feed item ("item_follow_feed").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class FollowStyle(
        title: Int?,
        info: Int?,
        icon: Int?
) {
    val fillColor: Int? = title
    val textColor: Int? = info
    val backgroundColor: Int? = icon
}
