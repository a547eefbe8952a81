/*
 * Reads a CornerStyle's three colours, each falling back to its own fixed default for a null style
 * or field.
 */
package com.welrerel.app.theme

fun CornerStyle?.firstColorOf(): Int {
    return this?.first ?: 0xFF57585C.toInt()
}

fun CornerStyle?.secondColorOf(): Int {
    return this?.second ?: 0xFFFFFFFF.toInt()
}

fun CornerStyle?.thirdColorOf(): Int {
    return this?.third ?: 0xFFF7F7F7.toInt()
}
