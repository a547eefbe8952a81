package com.welrerel.app.theme

/**
 * Colors of the publisher profile top bar ("top_bar_publisher_profile").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class SwitchStyle(
        bg: Int?,
        bgLarge: Int?,
        bgSmall: Int?
) {
    val thumbColor: Int? = bg
    val trackColor: Int? = bgLarge
    val trackEdgeColor: Int? = bgSmall
}
