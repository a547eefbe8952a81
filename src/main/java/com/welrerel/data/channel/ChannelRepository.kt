package com.welrerel.data.channel

import com.welrerel.repository.api.ChannelApi as ChannelDataSource
import com.welrerel.repository.model.Channel
import com.welrerel.repository.model.ChannelZone
import com.welrerel.repository.model.exception.ApiException
import java.io.IOException

class ChannelRepository(private val _Api: ChannelApi) : ChannelDataSource {

    /**
     * Entries for which toChannel returns null are dropped, and a null data or contents list gives
     * an empty list. Otherwise an ApiException carrying rs.code() is thrown.
     */
    @Throws(IOException::class)
    override fun fetchChannels(url: String, zoneId: String, size: Int): List<Channel> {
        val rs = _Api.getChannelContents(url, zoneId, size).execute()
        if (rs.isSuccessful()) {
            return rs.body()?.data?.contents?.mapNotNull { it.toChannel() }
                .orEmpty()
        } else {
            throw ApiException("error ${rs.code()}")
        }
    }


    /**
     * Handled the same way as fetchChannels, but using toChannelZone and the default image size.
     */
    @Throws(IOException::class)
    override fun fetchChannelZones(url: String): List<ChannelZone> {
        val rs = _Api.getChannelZone(url).execute()
        if (rs.isSuccessful()) {
            return rs.body()?.data?.channels?.mapNotNull { it.toChannelZone() }.orEmpty()
        } else {
            throw ApiException("error ${rs.code()}")
        }
    }

}
