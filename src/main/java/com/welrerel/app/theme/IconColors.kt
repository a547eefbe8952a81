package com.welrerel.app.theme

/**
 * Colors of the video list screen ("screen_list_video"); backgroundUrl is the raw "bg_top_img" value.
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class IconColors(
        bg: Int?,
        scrollbar: Int?,
        bgTopImg: String?,
        bgTopPlaceholder: Int?,
        topSeparator: Int?,
        bgBottomPlaceholder: Int?,
        bottomSeparator: Int?,
        bgRefresh: Int?,
        fgRefresh: Int?,
        statusBar: Int?
) {
    val tintColor: Int? = bg
    val borderColor: Int? = scrollbar
    val backgroundUrl: String? = bgTopImg
    val strokeColor: Int? = bgTopPlaceholder
    val fillColor: Int? = topSeparator
    val hoverColor: Int? = bgBottomPlaceholder
    val pressedColor: Int? = bottomSeparator
    val focusedColor: Int? = bgRefresh
    val iconTint: Int? = fgRefresh
    val disabledColor: Int? = statusBar
}
