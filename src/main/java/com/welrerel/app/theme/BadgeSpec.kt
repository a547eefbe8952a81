package com.welrerel.app.theme

/**
 * Aggregated badge metadata for reward badges.
 */
class BadgeSpec(
    val textColor: Int?,
    val label: String?,
    val borderColor: Int?,
    val fillColor: Int?,
    val shadowColor: Int?,
    val tintColor: Int?
)
