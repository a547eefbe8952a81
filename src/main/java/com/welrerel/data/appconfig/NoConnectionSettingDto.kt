/*
 * Gson target for the no-connection settings block: five numeric values and ten strings, all
 * nullable, so a key missing from the JSON stays null. toNoConnectionSetting copies every field
 * into NoConnectionSetting.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class NoConnectionSettingDto {
    /**
     * The numeric fields carry no units or range checks here, and the mapper passes them on as
     * parsed.
     */
    @SerializedName("minLocalArticles")
    val minLocalArticles: Int? = null

    @SerializedName("localListSize")
    val localListSize: Int? = null

    /**
     * articleExpireTime is the only Long here and reaches the mapper as a Long.
     */
    @SerializedName("articleExpireTime")
    val articleExpireTime: Long? = null

    @SerializedName("stableConnectionTime")
    val stableConnectionTime: Int? = null

    @SerializedName("showUpdateBtnInterval")
    val showUpdateBtnInterval: Int? = null

    @SerializedName("noConnectionBannerMsg")
    val noConnectionBannerMsg: String? = null

    @SerializedName("morePopUpTitle")
    val morePopUpTitle: String? = null

    @SerializedName("morePopUpMsg")
    val morePopUpMsg: String? = null

    @SerializedName("connectingBannerMsg")
    val connectingBannerMsg: String? = null

    @SerializedName("connectedBannerWBtnMsg")
    val connectedBannerWBtnMsg: String? = null

    @SerializedName("updateBtnText")
    val updateBtnText: String? = null

    @SerializedName("connectedBannerPlainMsg")
    val connectedBannerPlainMsg: String? = null

    @SerializedName("userSettingsTitle")
    val userSettingsTitle: String? = null

    @SerializedName("userSettingsDescription")
    val userSettingsDescription: String? = null

    @SerializedName("confirmPopupMsg")
    val confirmPopupMsg: String? = null
}
