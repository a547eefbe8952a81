/*
 * Resolves StrokeStyle values: a missing width becomes 0, and a missing colour becomes a fixed
 * default.
 */
package com.welrerel.app.theme

fun StrokeStyle?.strokeColorOf(): Int {
    return this?.color ?: 0xFF848485.toInt()
}

fun StrokeStyle?.strokeWidthOf(): Int {
    return this?.width ?: 0
}
