/*
 * Flattens a possibly null InviteFriendDto into an InviteFriendSetting by pulling the popup fields
 * and its dialog fields up to the top level.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.setting.InviteFriendSetting

internal fun InviteFriendDto?.toInviteFriendSetting(): InviteFriendSetting {
    val targetScheme = this?.targetScheme
    val oneLinkId = this?.oneLinkId
    // af_web_dp becomes _LandingUrl and af_ios_url becomes _LandingUrlIOS, so the setting names
    // differ from the JSON keys.
    val afWebDp = this?.afWebDp
    val afIosUrl = this?.afIosUrl
    val counter = this?.popup?.counter
    val coverImg = this?.popup?.coverImg
    val title = this?.popup?.popupTitle
    val msg = this?.popup?.popupMsg
    val msgLoggedIn = this?.popup?.popupMsgLoggedin
    // Each step is a safe call, so a missing popup or dialog only nulls the fields below it.
    val dialogMsg = this?.popup?.dialog?.dialogMsg
    val action = this?.popup?.dialog?.action
    val loginFacebook = this?.loginFacebook
    return InviteFriendSetting(targetScheme = targetScheme,
        _OneLinkID = oneLinkId,
        _LandingUrl = afWebDp,
        _LandingUrlIOS = afIosUrl,
        _ShowingCounter = counter,
        _CoverImg = coverImg,
        _PopupTitle = title,
        _PopupMsg = msg,
        _PopupMsgLoggedin = msgLoggedIn,
        _DialogMsg = dialogMsg,
        _DialogAction = action,
        _LoginFacebook = loginFacebook)
}
