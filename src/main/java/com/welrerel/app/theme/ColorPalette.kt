/*
 * Resolves each PaletteColors field to its value, or a fixed ARGB default when the palette or the
 * field is null; borderColor here overloads the IconColors version in this package by parameter
 * type.
 */
package com.welrerel.app.theme

fun primaryColor(colors: PaletteColors?): Int = colors?.primaryColor ?: 0xffffffffL.toInt()
/**
 * 0x4d565a5d fits a signed Int, so unlike the other defaults it needs no Long literal and toInt.
 */
fun textColor(colors: PaletteColors?): Int = colors?.textColor ?: 0x4d565a5d
fun accentColor(colors: PaletteColors?): Int = colors?.accentColor ?: 0xff9e9e9eL.toInt()
fun backgroundColor(colors: PaletteColors?): Int = colors?.backgroundColor ?: 0xff000000L.toInt()
fun overlayColor(colors: PaletteColors?): Int = colors?.overlayColor ?: 0xffffffffL.toInt()
fun surfaceColor(colors: PaletteColors?): Int = colors?.surfaceColor ?: 0xff000000L.toInt()
fun borderColor(colors: PaletteColors?): Int = colors?.borderColor ?: 0xff848485L.toInt()
fun shadowColor(colors: PaletteColors?): Int = colors?.shadowColor ?: 0xffb1b1b1L.toInt()
