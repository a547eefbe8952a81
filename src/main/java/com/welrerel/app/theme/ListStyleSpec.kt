package com.welrerel.app.theme

/**
 * Aggregated list styling settings.
 */
class ListStyleSpec(
    val primaryColor: Int?,
    val colors: List<Int>?,
    val strokeColor: Int?,
    val textColor: Int?,
    val iconColor: Int?,
    val dividerColor: Int?
)
