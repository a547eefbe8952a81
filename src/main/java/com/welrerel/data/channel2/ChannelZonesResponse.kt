/*
 * Gson model of a channel zones reply whose data object holds an array of ChannelZoneItem entries.
 */
package com.welrerel.data.channel2

import com.google.gson.annotations.SerializedName

class ChannelZonesResponse {
    @SerializedName("data")
    val data: ChannelZonesData? = null

    class ChannelZonesData {
        @SerializedName("channels")
        val channels: Array<ChannelZoneItem>? = null
    }
}
