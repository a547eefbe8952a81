/*
 * Retrofit calls for channel zones and for a zone's contents, each aimed at a full URL passed per
 * call through @Url.
 */
package com.welrerel.data.channel

import com.welrerel.data.channel2.ChannelListResponse
import com.welrerel.data.channel2.ChannelZonesResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ChannelApi {

    @GET
    fun getChannelZone(@Url url : String, @Query("img_size") imgSize: String = "a400x"): Call<ChannelZonesResponse>

    /**
     * Kotlin defaults fill img_size and start, so callers may pass only url, zone and size.
     */
    @GET
    fun getChannelContents(
        @Url url: String,
        @Query("zone") zoneId: String,
        @Query("size") size: Int,
        @Query("img_size") imgSize: String = "a400x",
        @Query("start") start: Int = 0
    ): Call<ChannelListResponse>
}
