package com.welrerel.app.theme

/**
 * Colors of the comment ad item ("item_ads_comment").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class AdsCommentStyle(
        title: Int?,
        info: Int?,
        icon: Int?,
        userBg: Int?,
        sponsorText: Int?,
        adsBg: Int?,
        decrement: Int?,
        appearance: Int?
) {
    val backgroundColor: Int? = title
    val textColor: Int? = info
    val fillColor: Int? = icon
    val iconColor: Int? = userBg
    val selectedColor: Int? = sponsorText
    val strokeColor: Int? = adsBg
    val disabledColor: Int? = decrement
    val borderColor: Int? = appearance
}
