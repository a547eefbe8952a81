package com.welrerel.app.theme

/**
 * Colors of the article item ("item_article"): texts, the stroke layers and the icon tint.
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class ArticleAction(
        title: Int?,
        bgLarge: Int?,
        bgSmall: Int?,
        scrollBar: List<Int>?,
        bgTopImg: Int?,
        bgTopPlaceholder: Int?,
        topSeparator: Int?,
        bgBottomPlaceholder: Int?
) {
    val titleColor: Int? = title
    val subtitleColor: Int? = bgLarge
    val hintColor: Int? = bgSmall
    val strokeColors: List<Int>? = scrollBar
    val borderColor: Int? = bgTopImg
    val backgroundColor: Int? = bgTopPlaceholder
    val iconTintColor: Int? = topSeparator
    val selectedColor: Int? = bgBottomPlaceholder
}
