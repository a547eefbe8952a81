/*
 * Gson target for the personal banner settings: a login flag, a login title, a target scheme and a
 * banner image, each null when absent.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class PersonalBannerSettingDto {

    @SerializedName("forceLogin")
    val forceLogin: Boolean? = null

    @SerializedName("titleLogin")
    val titleLogin: String? = null

    @SerializedName("targetScheme")
    val targetScheme: String? = null

    @SerializedName("bannerImg")
    val bannerImg: String? = null
}
