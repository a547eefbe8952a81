/*
 * Parses one channel zone entry and converts it to a ChannelZone, which needs the zone name while
 * icon, avatar and title may be null.
 */
package com.welrerel.data.channel2

import com.welrerel.repository.model.ChannelZone
import com.google.gson.annotations.SerializedName

class ChannelZoneItem {
    @SerializedName("channel_zone")
    private val channelZone: String? = null

    @SerializedName("channel_icon")
    private val channelIcon: String? = null

    @SerializedName("content_title")
    private val contentTitle: String? = null

    @SerializedName("content_avatar")
    private val contentAvatar: String? = null

    fun toChannelZone(): ChannelZone? {
        // A missing channel_zone yields null rather than a zone.
        val zone = channelZone ?: return null
        // Arguments are positional, so their order must match the ChannelZone constructor.
        return ChannelZone(
            channelIcon,
            contentAvatar,
            contentTitle,
            zone
        )
    }
}
