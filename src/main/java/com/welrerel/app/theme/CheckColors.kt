/*
 * Resolves a ThemeConfig2's checked and unchecked text colours, with fixed defaults when null, and
 * builds two-row ColorStateLists from uncheckedTextColor.
 */
package com.welrerel.app.theme

import android.content.res.ColorStateList

fun checkedTextColor(config: ThemeConfig2?): Int =
    config?.checkedTextColor ?: 0xff01969aL.toInt()

fun uncheckedTextColor(config: ThemeConfig2?): Int =
        config?.uncheckedTextColor ?: 0xff017477L.toInt()

/**
 * The state_checked row comes first because ColorStateList takes the first matching row, and the
 * empty row matches every state.
 */
fun checkTint(config: ThemeConfig2?): ColorStateList =
    ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(
            uncheckedTextColor(config),
            0xffeaeaeaL.toInt()))

// Checked state uses the same color reduced to 25% alpha
fun checkTintMuted(config: ThemeConfig2?): ColorStateList =
    ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(
            uncheckedTextColor(config) and 0x40ffffff,
            0xffdbdbdbL.toInt()))
