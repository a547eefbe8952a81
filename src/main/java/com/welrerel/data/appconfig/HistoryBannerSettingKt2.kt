/*
 * Flattens a possibly null HistoryBannerDto into a HistoryBannerSetting. From the not-logged-in
 * state it takes the banner and popup texts. From the logged-in state it takes only the banner
 * message and button text.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.HistoryBannerSetting

internal fun HistoryBannerDto?.toHistoryBannerSetting(): HistoryBannerSetting {
    val notLoginBannerMsg = this?.notLogin?.bannerMsg
    val notLoginBannerBtnText = this?.notLogin?.bannerBtnText
    val notLoginPopupMsg = this?.notLogin?.popupMsg
    val notLoginPopupOpt1 = this?.notLogin?.popupOpt1
    val notLoginPopupOpt2 = this?.notLogin?.popupOpt2
    // A null receiver or a missing loggedIn block gives null for these two values. The
    // not-logged-in values are still filled.
    val loggedInBannerMsg = this?.loggedIn?.bannerMsg
    val loggedInBannerBtnText = this?.loggedIn?.bannerBtnText
    return HistoryBannerSetting(
        notLoginBannerMessage = notLoginBannerMsg,
        notLoginBannerButton = notLoginBannerBtnText,
        _NotLoginPopupMessage = notLoginPopupMsg,
        _NotLoginPopupOption1 = notLoginPopupOpt1,
        _NotLoginPopupOption2 = notLoginPopupOpt2,
        loggedInBannerMessage = loggedInBannerMsg,
        loggedInBannerButton = loggedInBannerBtnText
    )
}
