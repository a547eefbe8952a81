/*
 * Declares two network lookups, the channel zones at a URL and one page of channels for a zone id,
 * each declaring IOException.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.Channel
import com.welrerel.repository.model.ChannelZone
import java.io.IOException

interface ChannelApi {
    @Throws(IOException::class)
    fun fetchChannelZones(url: String): List<ChannelZone>
    @Throws(IOException::class)
    fun fetchChannels(url: String, zoneId: String, page: Int): List<Channel>
}
