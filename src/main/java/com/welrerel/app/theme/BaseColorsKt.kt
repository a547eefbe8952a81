package com.welrerel.app.theme

/**
 * Each property falls back to a fixed ARGB color when the contract or its value is null.
 */
val  BottomSheetItemStyle?.primaryColor: Int
    get() =  this?.getPrimaryColor() ?: 0xFFFFFFFF.toInt()

val  BottomSheetItemStyle?.secondaryColor: Int
    get() =  this?.getSecondaryColor() ?: 0xFFB1B1B1.toInt()

val  BottomSheetItemStyle?.tertiaryColor: Int
    get() =  this?.getTertiaryColor() ?: 0xFF000000.toInt()

val  BottomSheetItemStyle?.disabledColor: Int
    get() =  this?.getDisabledColor() ?: 0xFF848485.toInt()

val  BottomSheetItemStyle?.highlightColor: Int
    get() =  this?.getHighlightColor() ?: 0xFF01969A.toInt()

val  BottomSheetItemStyle?.accentColor: Int
    get() =  this?.getAccentColor()?: 0xFF6D6D6D.toInt()
