package com.welrerel.app.theme

/**
 * Colors of the answer ad item ("item_ads_answer").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class AdReporter(
        title: Int?,
        info: Int?,
        icon: Int?,
        iconColor: Int?,
        reportText: Int?,
        reportBg: Int?,
        reportBoder: Int?
) {
    val backgroundColor: Int? = title
    val borderColor: Int? = info
    val fillColor: Int? = icon
    val highlightColor: Int? = iconColor
    val hintColor: Int? = reportText
    val disabledColor: Int? = reportBg
    val pressedColor: Int? = reportBoder
}
