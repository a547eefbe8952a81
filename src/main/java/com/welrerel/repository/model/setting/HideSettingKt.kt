/*
 * Null-safe readers for HideSetting that replace a null or empty value with app resources: the
 * default reasons come from a string array, each tagged "content", and the popup message comes
 * from a string.
 */
@file:JvmName("HideSettingKt")

package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext
import com.welrerel.repository.model.FeedbackReason

fun HideSetting?.getHideArticleDefaultReasons(): List<FeedbackReason> {
    val reasons = this?._HideArticleDefaultReasons.orEmpty()
    if (reasons.isEmpty()) {
        return AppContext.getStringArray(R.array.setting_default_feedback_reasons)
                .map { FeedbackReason("content", it) }
    }
    return reasons
}

fun HideSetting?.getPopupHideArticleMsg(): String {
    val popupMsg = this?._PopupHideArticleMsg ?: ""
    // Empty configured text is treated the same as missing text.
    if (popupMsg.isEmpty()) return AppContext.getString(R.string.setting_default_feedback_message)
    return popupMsg
}
