package com.welrerel.app.theme

/**
 * Colors of the detail screen ("screen_detail").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class ThemeSetting(
        private val bg: Int?,
        private val bgLarge: Int?,
        private val bgSmall: Int?,
        private val scrollBar: Int?,
        private val bgTopPlaceholder: Int?,
        private val topSeparator: Int?,
        private val bgBottomPlaceholder: Int?,
        private val bottomSeparator: Int?,
        private val icon: Int?,
        private val statusBar: Int?,
        private val close: Int?,
        private val sendDisable: Int?,
        private val sendEnable: Int?,
        private val title: Int?,
        private val bgRefresh: Int?,
        private val fgRefresh: Int?
) {
    fun getTitleColor(): Int? = bg
    fun getTitleShadowColor(): Int? = bgLarge
    fun getSubtitleColor(): Int? = bgSmall
    fun getSubtitleShadowColor(): Int? = scrollBar
    fun getDividerColor(): Int? = bgTopPlaceholder
    fun getLabelColor(): Int? = topSeparator
    fun getHintColor(): Int? = bgBottomPlaceholder
    fun getShadowColor(): Int? = bottomSeparator
    fun getPressedColor(): Int? = icon
    fun getFocusedColor(): Int? = statusBar
    fun getDisabledColor(): Int? = close
    fun getErrorColor(): Int? = sendDisable
    fun getWarningColor(): Int? = sendEnable
    fun getBadgeColor(): Int? = title
    fun getCountColor(): Int? = bgRefresh
    fun getHighlightColor(): Int? = fgRefresh
}
