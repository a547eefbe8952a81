package com.welrerel.app.theme

/**
 * Colors of the main screen ("screen"); topBarBg is the raw "bg_top_img" value.
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class ThemeStyle(
        private val bgSmall: Int?,
        private val bgLarge: Int?,
        private val scrollBar: Int?,
        bgTopImg: String?,
        private val bgTopPlaceholder: Int?,
        private val topSeparator: Int?,
        private val bgBottomPlaceholder: Int?,
        private val bottomSeparator: Int?,
        private val title: Int?,
        private val icon: Int?,
        private val bgRefresh: Int?,
        private val fgRefresh: Int?
) {
    fun getIconNormalColor(): Int? = bgSmall
    fun getIconPressedColor(): Int? = bgLarge
    fun getIconShadowColor(): Int? = scrollBar
    val topBarBg: String? = bgTopImg
    fun getIconTintColor(): Int? = bgTopPlaceholder
    fun getIconFocusColor(): Int? = topSeparator
    fun getIconBorderColor(): Int? = bgBottomPlaceholder
    fun getIconHoverColor(): Int? = bottomSeparator
    fun getIconSelectedColor(): Int? = icon
    fun getIconActivatedColor(): Int? = title
    fun getIconBackgroundColor(): Int? = bgRefresh
    fun getIconFilterColor(): Int? = fgRefresh
}
