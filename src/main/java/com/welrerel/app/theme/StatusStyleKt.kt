/*
 * Each extension returns one status color from a nullable BookmarkZoneInfo, or a fixed fallback
 * when that color is missing.
 */
package com.welrerel.app.theme

fun BookmarkZoneInfo?.statusPrimaryColorOf(): Int = this?.getStatusPrimaryColor() ?: 0xFF848485.toInt()

fun BookmarkZoneInfo?.statusSecondaryColorOf(): Int = this?.getStatusSecondaryColor() ?: 0xFFFFFFFF.toInt()

fun BookmarkZoneInfo?.statusAccentColorOf(): Int = this?.getStatusAccentColor() ?: 0xFF01969A.toInt()
