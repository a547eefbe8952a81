/*
 * Gson holder for the welcome ad, read by AdsWelcomeMapper; its id, three Long timing values and
 * sponsored title stay null when their keys are absent.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class AdsWelcomeConfig {
    @SerializedName("id")
    val id: String? = null
    @SerializedName("apiTimeOut")
    val apiTimeOut: Long? = null
    @SerializedName("adSkip")
    val adSkip: Long? = null
    @SerializedName("adCountdown")
    val adCountdown: Long? = null
    @SerializedName("titleSponsored")
    val titleSponsored: String? = null
}
