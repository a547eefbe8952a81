package com.welrerel.app.theme

/**
 * These defaults apply when no BookmarkZoneInfo is present.
 */
val BookmarkZoneInfo?.statusPrimaryColor: Int
    get() = this?.getStatusPrimaryColor() ?: 0xFF848485.toInt()

val BookmarkZoneInfo?.statusSecondaryColor: Int
    get() = this?.getStatusSecondaryColor() ?: 0xFFFFFFFF.toInt()

val BookmarkZoneInfo?.statusAccentColor: Int
    get() = this?.getStatusAccentColor() ?: 0xFF01969A.toInt()
