/*
 * A banner zone entry; PersonalBannerDto keeps it only when both fields are set.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class PersonalBannerZoneDto {

    @SerializedName("zoneId")
    val zoneId: String? = null

    @SerializedName("index")
    val index: Int? = null
}
