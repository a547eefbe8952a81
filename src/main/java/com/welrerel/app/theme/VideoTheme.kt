package com.welrerel.app.theme

/**
 * Colors of the video player ("video_playback"): loading indicator, seek bar background, buffer, played part and thumb.
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class VideoTheme(
        indicator: Int?,
        bg: Int?,
        buffer: Int?,
        play: Int?,
        thumb: Int?
) {
    val badgeTextColor: Int? = indicator
    val badgeBackgroundColor: Int? = bg
    val badgeBorderColor: Int? = buffer
    val badgeShadowColor: Int? = play
    val badgeIconColor: Int? = thumb
}
