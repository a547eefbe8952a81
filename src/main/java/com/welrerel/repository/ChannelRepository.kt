package com.welrerel.repository

import com.welrerel.repository.model.Channel
import com.welrerel.repository.model.ChannelZone

/**
 * Provides access to channel data.
 */
interface ChannelRepository {

    /**
     * Fetches channel zones.
     */
    fun fetchChannelZones(): io.reactivex.Single<List<ChannelZone>>

    /**
     * Fetches channels of given zone id.
     *
     * @param zoneId Channel zone id.
     * @param page Page index.
     */
    fun fetchChannels(zoneId: String, page: Int): io.reactivex.Single<List<Channel>>
}
