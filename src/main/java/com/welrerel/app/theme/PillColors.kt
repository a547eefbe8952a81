/*
 * Holds nullable pill colors; a null field makes the readers use their fallback.
 */
package com.welrerel.app.theme

class PillColors(
    val primaryColor: Int?,
    val secondaryColor: Int?,
    val strokeColors: List<Int>?,
    val textColor: Int?,
    val fillColor: Int?,
    val iconColor: Int?
)
