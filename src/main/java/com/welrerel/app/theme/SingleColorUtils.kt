/*
 * Returns the SingleColor2 colour, or a fixed default when the style or colour is null.
 */
package com.welrerel.app.theme

fun SingleColor2?.singleColorOf(): Int {
    return this?.color ?: 0xFFF6F5F7.toInt()
}
