package com.welrerel.app.theme

/**
 * Colors of the follow button ("btn_follow"): unfollowed (unchecked) and followed (checked).
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class FollowButtonStyle(
        bgUnfollowed: Int?,
        textUnfollowed: Int?,
        processUnfollowed: Int?,
        borderFollowed: Int?,
        iconFollowed: Int?,
        processFollowed: Int?
) {
    val uncheckedFillColor: Int? = bgUnfollowed
    val outlineFillColor: Int? = textUnfollowed
    val outlineStrokeColor: Int? = processUnfollowed
    val checkedStrokeColor: Int? = borderFollowed
    val checkedColor: Int? = iconFollowed
    val outlineDisabledColor: Int? = processFollowed
}
