/*
 * Resolves the badge colours of a VideoTheme, one function per field, each returning the theme's
 * value or a fixed ARGB default when the theme or that field is null.
 */
package com.welrerel.app.theme

object BadgeColors {
    fun badgeTextColor(theme: VideoTheme?): Int = theme?.badgeTextColor ?: 0xff01969aL.toInt()
    fun badgeBackgroundColor(theme: VideoTheme?): Int = theme?.badgeBackgroundColor ?: 0xffb1b1b1L.toInt()
    fun badgeBorderColor(theme: VideoTheme?): Int = theme?.badgeBorderColor ?: 0xffffffffL.toInt()
    fun badgeShadowColor(theme: VideoTheme?): Int = theme?.badgeShadowColor ?: 0xff01969aL.toInt()
    fun badgeIconColor(theme: VideoTheme?): Int = theme?.badgeIconColor ?: 0xff01969aL.toInt()
}
