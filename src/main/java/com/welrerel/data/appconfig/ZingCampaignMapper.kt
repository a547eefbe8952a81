/*
 * Turns ZingCampaignConfig into ZingCampaign, or into null.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.ZingCampaign

object ZingCampaignMapper {
    /**
     * Because run is inline, return null exits this function, so a null config and a missing
     * refKey both give null; every other field may stay null.
     */
    fun toZingCampaign(config: ZingCampaignConfig?): ZingCampaign? = config?.run {
        ZingCampaign(
            _RefKey = refKey ?: return null,
            _PopupTitle = popupTitle,
            _PopupTitleLoggedInSuccess = popupTitleLoggedInSuccess,
            _PopupTitleLoggedInFailed = popupTitleLoggedInFailed,
            _PopupBody = popupBody,
            _PopupBodyLoggedInSuccess = popupBodyLoggedInSuccess,
            _PopupBodyLoggedInFailed = popupBodyLoggedInFailed,
            _DialogMsg = dialogMsg,
            _CampaignId = campaignId
        )
    }
}
