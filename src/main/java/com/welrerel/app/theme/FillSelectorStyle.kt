package com.welrerel.app.theme

/**
 * Colors of the follow button on the video detail ("btn_follow_video_detail").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class FillSelectorStyle(
        bgUnselected: Int?,
        textUnselected: Int?,
        processUnselected: Int?,
        bgSelected: Int?,
        textSelected: Int?,
        processSelected: Int?
) {
    val uncheckedFillColor: Int? = bgUnselected
    val fillColorValue: Int? = textUnselected
    val fillStrokeColor: Int? = processUnselected
    val checkedStrokeColor: Int? = bgSelected
    val checkedColor: Int? = textSelected
    val fillDisabledColor: Int? = processSelected
}
