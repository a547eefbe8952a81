/*
 * Gson model of a channel list reply whose data object carries an array of ChannelItem entries.
 */
package com.welrerel.data.channel2

import com.google.gson.annotations.SerializedName

class ChannelListResponse {
    @SerializedName("data")
    val data: ChannelListData? = null

    class ChannelListData {
        @SerializedName("contents")
        val contents: Array<ChannelItem>? = null
    }
}
