/*
 * Resolves SwitchStyle thumb and track colours, substituting fixed ARGB defaults when the style or
 * the field is null.
 */
package com.welrerel.app.theme

object SwitchColors {
    fun thumbColor(style: SwitchStyle?): Int = style?.thumbColor ?: 0xff848485L.toInt()
    fun trackColor(style: SwitchStyle?): Int = style?.trackColor ?: 0xff01969aL.toInt()
    fun trackEdgeColor(style: SwitchStyle?): Int = style?.trackEdgeColor ?: 0xff01969aL.toInt()
}
