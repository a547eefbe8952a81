/*
 * Badge colours, each nullable; the BadgeStyle2 extension functions fill in defaults for null
 * fields.
 */
package com.welrerel.app.theme

class BadgeStyle2(
        val primaryColor: Int?,
        val secondaryColor: Int?,
        val gradientColors: List<Int>?,
        val tintColor: Int?,
        val borderColor: Int?,
        val iconColor: Int?
)
