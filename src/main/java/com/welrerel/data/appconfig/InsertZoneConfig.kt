/*
 * Gson holder for an inserted zone: item count, zone id and refresh interval, each null when its
 * key is absent.
 */
package com.welrerel.data.appconfig

import com.google.gson.annotations.SerializedName

class InsertZoneConfig {
    @SerializedName("addedItems")
    val addedItems: Int? = null
    @SerializedName("zoneId")
    val zoneId: String? = null

    @SerializedName("refreshInterval")
    val refreshInterval: Long? = null
}
