/*
 * Gson mapping of local push config: an integer array of push timers, a daily cap, a base list
 * time range, a resource string, and sound and vibration flags. All fields are nullable.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class LocalPushDto {
    @SerializedName("pushTimer")
    var pushTimer: IntArray? = null

    @SerializedName("dailyMaxLocalPush")
    var dailyMaxLocalPush: Int? = null

    @SerializedName("baseListTimeRange")
    var baseListTimeRange: Int? = null

    @SerializedName("pushResource")
    var pushResource: String? = null

    @SerializedName("enableSound")
    var enableSound: Boolean? = null

    @SerializedName("enableVibration")
    var enableVibration: Boolean? = null
}
