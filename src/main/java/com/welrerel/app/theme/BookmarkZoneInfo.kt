package com.welrerel.app.theme

/**
 * Colors of the popup dialog ("popup_dialog").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class BookmarkZoneInfo(
        private val title: Int?,
        private val info: Int?,
        private val tool: Int?
) {
    fun getStatusPrimaryColor(): Int? = title
    fun getStatusSecondaryColor(): Int? = info
    fun getStatusAccentColor(): Int? = tool
}
