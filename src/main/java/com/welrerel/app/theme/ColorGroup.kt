package com.welrerel.app.theme

/**
 * textColor holds a list, unlike the single-Int fields; it may be null or empty.
 */
class ColorGroup(
        val primaryColor: Int?,
        val textColor: List<Int>?,
        val fallbackColor: Int?
)
