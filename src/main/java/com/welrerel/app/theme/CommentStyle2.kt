package com.welrerel.app.theme

/**
 * Colors of the user comment item ("item_user_comment").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class CommentStyle2(
        private val title: Int?,
        private val info: Int?,
        private val icon: Int?,
        private val bg: Int?,
        private val pointText: Int?,
        private val pointBg: Int?
) {
    fun getStrokeColor(): Int? = title
    fun getTextColor(): Int? = info
    fun getIconColor(): Int? = icon
    fun getBackgroundColor(): Int? = bg
    fun getFillColor(): Int? = pointText
    fun getBorderColor(): Int? = pointBg
}
