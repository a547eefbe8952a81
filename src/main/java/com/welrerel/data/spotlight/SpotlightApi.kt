/*
 * Declares one Retrofit GET whose full URL is given per call, sending the session as a header and
 * paging by start and size. Retrofit leaves out null header and query values.
 */
package com.welrerel.data.spotlight

import com.welrerel.data.feed.dto.SpotlightResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Url

interface SpotlightApi {
    @GET
    fun getSpotlight(
        @Url url: String,
        @Header("session") session: String?,
        @Query("gy") gy: Int?,
        @Query("from_time") fromTime: Long?,
        @Query("start") start: Int,
        @Query("size") size: Int,
        @Query("img_size") imageSize: String = "a400x",
    ): Call<SpotlightResponse>
}
