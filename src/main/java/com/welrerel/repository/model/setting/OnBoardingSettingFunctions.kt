/*
 * Null-safe getters for the internal OnBoardingSetting fields that also work on a null receiver.
 * Only the button text is replaced when it is empty. The follow-publisher texts can come back as
 * "".
 */
@file:JvmName("OnBoardingSettingKt")

package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext

fun OnBoardingSetting?.getBtnBookmarkZones(): String {
    var text = this?._BtnBookmarkZones ?: ""
    if (text.isEmpty()) text = AppContext.getString(R.string.setting_default_onboarding_bookmarkzones_message)
    return text
}

/**
 * With no setting, or a null _MinZones, the minimum is 3.
 */
val OnBoardingSetting?.minZones: Int get() {
    return this?._MinZones ?: 3
}

val OnBoardingSetting?.titleFollowPub: String get() {
    return this?._TitleFollowPub ?: ""
}

val OnBoardingSetting?.msgFollowPub: String get() {
    return this?._MsgFollowPub ?: ""
}
