/*
 * Gson target for the personalization block: a feature version, a modified time and two banner
 * slots, all read by toPersonalSetting.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class PersonalSettingDto {

    @SerializedName("featureVer")
    val featureVer: Int? = null

    @SerializedName("modifiedDate")
    val modifiedDate: Long? = null

    @SerializedName("banner_1")
    val banner1: PersonalBannerDto? = null

    @SerializedName("banner_2")
    val banner2: PersonalBannerDto? = null

}
