package com.welrerel.app.theme

/**
 * Colors of the banner-sync item ("item_banner_sync").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class AccentStyle(
        title: Int?,
        accent: Int?,
        syncText: Int?,
        syncBg: Int?
) {
    val textColor: Int? = title
    val fillColor: Int? = accent
    val borderColor: Int? = syncText
    val backgroundColor: Int? = syncBg
}
