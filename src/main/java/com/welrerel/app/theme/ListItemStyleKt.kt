/*
 * Each extension returns one color from a nullable ThemeSetting, or its fixed fallback when the
 * receiver or the getter's result is null; no other logic is here.
 */
package com.welrerel.app.theme

fun ThemeSetting?.titleColorOf(): Int = this?.getTitleColor() ?: 0xFFEFEEF4.toInt()

/**
 * This literal and 0x00000000 below fit within Int, so they need no .toInt(), unlike the
 * 0xFF-prefixed values.
 */
fun ThemeSetting?.titleShadowColorOf(): Int = this?.getTitleShadowColor() ?: 0x4d565a5d

fun ThemeSetting?.subtitleColorOf(): Int = this?.getSubtitleColor() ?: 0xFFF8F8F8.toInt()

fun ThemeSetting?.subtitleShadowColorOf(): Int = this?.getSubtitleShadowColor() ?: 0x00000000

fun ThemeSetting?.dividerColorOf(): Int = this?.getDividerColor() ?: 0xFFF8F8F8.toInt()

fun ThemeSetting?.labelColorOf(): Int = this?.getLabelColor() ?: 0xFFEFEEF4.toInt()

fun ThemeSetting?.hintColorOf(): Int = this?.getHintColor() ?: 0xFF9E9E9E.toInt()

/**
 * Shadow, pressed, focused and disabled share one fallback value, but each is written separately,
 * so changing one default leaves the others as they are.
 */
fun ThemeSetting?.shadowColorOf(): Int = this?.getShadowColor() ?: 0xFF000000.toInt()

fun ThemeSetting?.pressedColorOf(): Int = this?.getPressedColor() ?: 0xFF000000.toInt()

fun ThemeSetting?.focusedColorOf(): Int = this?.getFocusedColor() ?: 0xFF000000.toInt()

fun ThemeSetting?.disabledColorOf(): Int = this?.getDisabledColor() ?: 0xFF000000.toInt()

fun ThemeSetting?.errorColorOf(): Int = this?.getErrorColor() ?: 0xFF017477.toInt()

fun ThemeSetting?.warningColorOf(): Int = this?.getWarningColor() ?: 0xFFB1B1B1.toInt()

fun ThemeSetting?.badgeColorOf(): Int = this?.getBadgeColor() ?: 0xFF848485.toInt()

fun ThemeSetting?.countColorOf(): Int = this?.getCountColor() ?: 0xFFB1B1B1.toInt()

fun ThemeSetting?.highlightColorOf(): Int = this?.getHighlightColor() ?: 0xFFFFFFFF.toInt()
