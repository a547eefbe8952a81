/*
 * Converts a possibly null HomePopupDto into a HomePopupSetting field by field. It lifts dialogMsg
 * and action out of the nested dialog block.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.HomePopupSetting

internal fun HomePopupDto?.toHomePopupSetting(): HomePopupSetting {
    val versionCode = this?.versionCode
    val showingCounter = this?.showingCounter
    val forceLogin = this?.forceLogin
    val titleLogin = this?.titleLogin
    val targetScheme = this?.targetScheme
    val coverImg = this?.coverImg
    val popupTitle = this?.popupTitle
    val popupMsg = this?.popupMsg
    val btnText = this?.btnText
    // A missing dialog block gives null for both dialog fields, while the other fields still copy
    // over. A null receiver makes every field null but still returns a setting.
    val dialogMsg = this?.dialog?.dialogMsg
    val action = this?.dialog?.action
    return HomePopupSetting(
        _VersionCode = versionCode,
        _ShowingCounter = showingCounter,
        _ForceLogin = forceLogin,
        titleLogin = titleLogin,
        _targetScheme = targetScheme,
        _coverImg = coverImg,
        _popupTitle = popupTitle,
        _popupMsg = popupMsg,
        _btnText = btnText,
        _dialogMsg = dialogMsg,
        _dialogAction = action
    )
}
