/*
 * Reads a ColorPair3's colours, using fixed fallbacks for a null pair or field.
 */
package com.welrerel.app.theme

fun ColorPair3?.pairPrimaryColorOf(): Int {
    return this?.primary ?: 0xFF000000.toInt()
}

fun ColorPair3?.pairSecondaryColorOf(): Int {
    return this?.secondary ?: 0xFFEFEEF4.toInt()
}
