/*
 * Resolves each ProgressStyle colour to the style's value, or a fixed ARGB default when the style
 * or the field is null.
 */
package com.welrerel.app.theme

object ProgressColors {
    fun barColor(style: ProgressStyle?): Int = style?.barColor ?: 0xb3ffffffL.toInt()
    fun barTrackColor(style: ProgressStyle?): Int = style?.barTrackColor ?: 0xffffffffL.toInt()
    fun barFillColor(style: ProgressStyle?): Int = style?.barFillColor ?: 0xffffffffL.toInt()
    fun barEdgeColor(style: ProgressStyle?): Int = style?.barEdgeColor ?: 0xffffffffL.toInt()
}
