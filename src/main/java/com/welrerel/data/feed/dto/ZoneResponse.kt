/*
 * Gson model of a response whose data is a list of zone names, each paired with an integer value.
 */
package com.welrerel.data.feed.dto

import com.google.gson.annotations.SerializedName

class ZoneResponse {

    @SerializedName("data")
    val data: Array<ZoneValue>? = null

    class ZoneValue {
        @SerializedName("zone")
        val zone: String? = null

        @SerializedName("value")
        val value: Int? = null


    }
}
