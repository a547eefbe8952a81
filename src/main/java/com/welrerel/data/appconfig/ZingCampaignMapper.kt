package com.welrerel.data.appconfig

import com.welrerel.repository.model.ZingCampaign

object ZingCampaignMapper {
    /**
     * Null when config is null or refKey is missing. The return inside run exits toZingCampaign
     * itself.
     */
    fun toZingCampaign(config: ZingCampaignConfig?): ZingCampaign? = config?.run {
        ZingCampaign(
            refKey = refKey ?: return null,
            popupTitle = popupTitle,
            popupTitleLoggedInSuccess = popupTitleLoggedInSuccess,
            popupTitleLoggedInFailed = popupTitleLoggedInFailed,
            popupBody = popupBody,
            popupBodyLoggedInSuccess = popupBodyLoggedInSuccess,
            popupBodyLoggedInFailed = popupBodyLoggedInFailed,
            dialogMsg = dialogMsg,
            campaignId = campaignId
        )
    }
}
