/*
 * Each extension returns one color from a nullable BottomSheetItemStyle, or a fixed fallback when
 * the receiver or the getter's result is null. Hex literals above Int.MAX_VALUE are Long in
 * Kotlin, so .toInt() keeps their low 32 bits.
 */
package com.welrerel.app.theme

fun BottomSheetItemStyle?.baseColorPrimaryOf(): Int = this?.getPrimaryColor() ?: 0xFFFFFFFF.toInt()

fun BottomSheetItemStyle?.baseColorSecondaryOf(): Int = this?.getSecondaryColor() ?: 0xFFB1B1B1.toInt()

fun BottomSheetItemStyle?.baseColorTertiaryOf(): Int = this?.getTertiaryColor() ?: 0xFF000000.toInt()

fun BottomSheetItemStyle?.baseColorDisabledOf(): Int = this?.getDisabledColor() ?: 0xFF848485.toInt()

fun BottomSheetItemStyle?.baseColorHighlightOf(): Int = this?.getHighlightColor() ?: 0xFF01969A.toInt()

fun BottomSheetItemStyle?.baseColorAccentOf(): Int = this?.getAccentColor()?: 0xFF6D6D6D.toInt()
