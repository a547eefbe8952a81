/*
 * Gson holder for spotlight popup limits, timing and title; the Int counts and Long timing values
 * stay null when their keys are absent, and SpotlightMapper copies all of them.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class SpotlightConfig {
    @SerializedName("popupMaxItems")
    val popupMaxItems: Int? = null
    @SerializedName("impsCountTimer")
    val impsCountTimer: Long? = null
    @SerializedName("popupDailyShowingLimit")
    val popupDailyShowingLimit: Int? = null
    @SerializedName("popupShowingInterval")
    val popupShowingInterval: Long? = null
    @SerializedName("popupMinItems")
    val popupMinItems: Int? = null
    @SerializedName("popupByTimestamp")
    val popupByTimestamp: Boolean? = null
    @SerializedName("spotlightTitle")
    val spotlightTitle: String? = null
}
