package com.welrerel.app.theme

/**
 * Colors of the add-zone item ("item_zone_add"): not added and added.
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class ItemMeta(
        private val title: Int?,
        private val backgroundColor: Int?,
        private val notAddedText: Int?,
        private val notAddedStroke: Int?,
        private val notAddedIcon: Int?,
        private val addedText: Int?,
        private val addedBg: Int?,
        private val addedIcon: Int?
) {
    fun getChipBackgroundColor(): Int? = title
    fun getChipBorderColor(): Int? = backgroundColor
    fun getCheckedColor(): Int? = notAddedText
    fun getBorderColor(): Int? = notAddedStroke
    fun getAddIconColor(): Int? = notAddedIcon
    fun getLabelColor(): Int? = addedText
    fun getFillColor(): Int? = addedBg
    fun getCheckIconColor(): Int? = addedIcon
}
