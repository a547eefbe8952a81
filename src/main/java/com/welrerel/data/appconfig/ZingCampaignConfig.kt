/*
 * Gson holder for a campaign's popup and dialog texts, its reference key and its id; the JSON key
 * campaignid is all lowercase while the property is camelCase, and ZingCampaignMapper requires
 * refKey.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class ZingCampaignConfig {
    @SerializedName("refKey")
    val refKey: String? = null
    @SerializedName("popupTitle")
    val popupTitle: String? = null
    @SerializedName("popupTitleLoggedInSuccess")
    val popupTitleLoggedInSuccess: String? = null
    @SerializedName("popupTitleLoggedInFailed")
    val popupTitleLoggedInFailed: String? = null
    @SerializedName("popupBody")
    val popupBody: String? = null
    @SerializedName("popupBodyLoggedInSuccess")
    val popupBodyLoggedInSuccess: String? = null
    @SerializedName("popupBodyLoggedInFailed")
    val popupBodyLoggedInFailed: String? = null
    @SerializedName("dialogMsg")
    val dialogMsg: String? = null
    @SerializedName("campaignid")
    val campaignId: Int? = null
}
