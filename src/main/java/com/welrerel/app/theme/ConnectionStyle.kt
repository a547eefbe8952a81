package com.welrerel.app.theme

/**
 * Colors of the connection banner ("no_connection"): connecting, connected and disconnected.
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class ConnectionStyle(
        private val bg: Int?,
        private val fg: Int?,
        private val bgHighlight: Int?,
        private val title: Int?,
        private val info: Int?,
        private val question: Int?,
        private val ellipsis: Int?
) {
    fun getTagBackgroundColor(): Int? = bg
    fun getTagBorderColor(): Int? = fg
    fun getTagTextColor(): Int? = bgHighlight
    fun getTagSelectedColor(): Int? = title
    fun getTagIconColor(): Int? = info
    fun getTagFillColor(): Int? = question
    fun getTagDisabledColor(): Int? = ellipsis
}
