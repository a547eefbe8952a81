/*
 * Resolves CheckedStyle colors as properties and functions. Each returns a fixed default when the
 * style or its field is null.
 */
package com.welrerel.app.theme

// --- CheckedStyle ---

val CheckedStyle?.buttonPrimaryColor: Int get() = this?.primaryColor ?: 0xFF000000L.toInt()

val CheckedStyle?.textSecondaryColor: Int get() = this?.secondaryColor ?: 0xFF848485L.toInt()

fun CheckedStyle?.getPressedColor(): Int = this?.pressedColor ?: 0xFFB1B1B1L.toInt()

fun CheckedStyle?.getDisabledColor(): Int = this?.disabledColor ?: 0xFFFFFFFFL.toInt()

fun CheckedStyle?.getSelectedColor(): Int = this?.selectedColor ?: 0xFFEDF9FFL.toInt()
