package com.welrerel.app.theme

/**
 * Colors of the poll ad item ("item_ads_poll").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class AdTracker(
        title: Int?,
        info: Int?,
        icon: Int?,
        avatarBg: Int?,
        sponsorText: Int?,
        toolTip: Int?,
        dot: Int?,
        memberUpgrade: Int?
) {
    val baseColor: Int? = title
    val textColor: Int? = info
    val fillColor: Int? = icon
    val borderColor: Int? = avatarBg
    val disabledColor: Int? = sponsorText
    val pressedColor: Int? = toolTip
    val reportTextColor: Int? = dot
    val strokeColor: Int? = memberUpgrade
}
