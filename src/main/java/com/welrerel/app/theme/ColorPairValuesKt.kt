/*
 * Resolves a ColorPair2's two colors, with fixed defaults for null values.
 */
package com.welrerel.app.theme

// --- ColorPair2 ---

fun ColorPair2?.resolveStartColor(): Int =
    this?.startColor ?: 0xFF848485L.toInt()

fun ColorPair2?.resolveEndColor(): Int =
    this?.endColor ?: 0xFFFFFFFFL.toInt()
