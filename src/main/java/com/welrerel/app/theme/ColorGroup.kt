package com.welrerel.app.theme

/**
 * colorList holds a list, unlike the single-Int fields; it may be null or empty.
 */
class ColorGroup(
        val primaryColor: Int?,
        val colorList: List<Int>?,
        val fallbackColor: Int?
)
