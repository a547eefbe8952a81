package com.welrerel.app.theme

/**
 * Colors of the article list top bar ("top_bar_list_article").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class ProgressStyle(
        bg: Int?,
        bgLarge: Int?,
        bgSmall: Int?,
        scrollBar: Int?
) {
    val barColor: Int? = bg
    val barTrackColor: Int? = bgLarge
    val barFillColor: Int? = bgSmall
    val barEdgeColor: Int? = scrollBar
}
