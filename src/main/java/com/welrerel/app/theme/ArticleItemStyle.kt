package com.welrerel.app.theme

/**
 * Colors of the native ad item ("item_ads_native").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class ArticleItemStyle(
        title: Int?,
        info: Int?,
        hostBg: List<Int>?,
        hostFg: Int?,
        hostBorder: Int?,
        hostImg: Int?,
        publisherText: Int?,
        publisherBg: Int?,
        publisherBorder: Int?,
        bodyText: Int?
) {
    val baseColor: Int? = title
    val borderColor: Int? = info
    val colorList: List<Int>? = hostBg
    val shadowColor: Int? = hostFg
    val fillColor: Int? = hostBorder
    val rippleColor: Int? = hostImg
    val disabledColor: Int? = publisherText
    val strokeColor: Int? = publisherBg
    val hoverColor: Int? = publisherBorder
    val pressedColor: Int? = bodyText
}
