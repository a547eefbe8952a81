/*
 * Holds the channel tab config parsed by Gson and turns it into a ChannelContentTab. Each entry's
 * comma-separated channelIds string is split into a list. toChannelContentTab returns null when
 * ids is absent and drops entries that lack zoneId or channelIds. It builds the default body
 * without a zone.
 */
package com.welrerel.data.appconfig

import com.welrerel.repository.model.ChannelContentBody
import com.welrerel.repository.model.ChannelContentTab
import com.google.gson.annotations.SerializedName

class ChannelTabDto {

    class ChannelEntry {
        @SerializedName("zoneId")
        var zoneId: String? = null
        @SerializedName("channelIds")
        var channelIds: String? = null
        @SerializedName("index")
        var index: Int = 0
    }

    @SerializedName("ids")
    var ids: Array<ChannelEntry>? = null
    @SerializedName("defaultIds")
    var defaultIds: ChannelEntry? = null

    fun toChannelContentTab(): ChannelContentTab? {
        val content = ids?.map {
            if (it.zoneId != null && it.channelIds != null) {
                // Splitting "1,2," gives [1, 2], because dropLastWhile strips only trailing empty
                // pieces. An empty piece in the middle, as in "1,,2", stays in the list.
                ChannelContentBody(it.zoneId!!, it.channelIds!!.split(",".toRegex()).dropLastWhile { each -> each.isEmpty() }, it.index)
            } else {
                null
            }
        }?.filterNotNull() ?: return null
        val default = defaultIds?.let { defaultIds ->
            val list = defaultIds.channelIds?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }
            val index = defaultIds.index
            if (list != null && index != null) {
                ChannelContentBody(null, list, index)
            } else {
                null
            }
        }
        return ChannelContentTab(ids = content, defaultIds = default)
    }

}
