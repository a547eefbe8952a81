/*
 * Plain Gson holder for queue and red-dot timing values; every field is nullable, so absent keys
 * stay null and RedDotMapper passes them through unchanged.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class AdsQueueConfig {
    @SerializedName("avpsQueueSize")
    val avpsQueueSize: Int? = null
    @SerializedName("avbvpsQueueSize")
    val avbvpsQueueSize: Int? = null
    @SerializedName("sessionTimeOut")
    val sessionTimeOut: Int? = null
    @SerializedName("redDotShowingInterval")
    val redDotShowingInterval: Int? = null
}
