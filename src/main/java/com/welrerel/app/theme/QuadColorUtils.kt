/*
 * Reads a TitleStyle's four colours, each with its own fixed fallback for a null style or field.
 */
package com.welrerel.app.theme

fun TitleStyle?.firstColorOf(): Int {
    return this?.first ?: 0xFF000000.toInt()
}

fun TitleStyle?.secondColorOf(): Int {
    return this?.second ?: 0xFF01969A.toInt()
}

fun TitleStyle?.thirdColorOf(): Int {
    return this?.third ?: 0xFFFFFFFF.toInt()
}

fun TitleStyle?.fourthColorOf(): Int {
    return this?.fourth ?: 0xFFB1B1B1.toInt()
}
