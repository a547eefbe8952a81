package com.welrerel.app.theme

/**
 * Colors of the question ad item ("item_ads_question").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class HeaderStyle(
        title: Int?,
        info: Int?,
        icon: Int?,
        background: Int?,
        closeText: Int?,
        closeBg: Int?,
        introText: Int?,
        introBg: Int?
) {
    val baseColor: Int? = title
    val textColor: Int? = info
    val fillColor: Int? = icon
    val pressedColor: Int? = background
    val selectedColor: Int? = closeText
    val disabledColor: Int? = closeBg
    val borderColor: Int? = introText
    val strokeColor: Int? = introBg
}
