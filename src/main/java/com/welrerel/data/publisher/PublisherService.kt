/*
 * Declares the Retrofit endpoints that the publisher repository calls. Every method takes the full
 * request URL through @Url, so the base URL does not decide the path. Each method returns an
 * unexecuted Call for the caller to run. GET calls carry their parameters as queries, POST calls
 * carry them as form fields, and authenticated calls send the session in a session header.
 */
package com.welrerel.data.publisher

import com.welrerel.data.response.ErrorResponse
import com.welrerel.data.response.PublisherResponse
import com.welrerel.data.remote.dto.BookmarkZonesResponse
import com.welrerel.data.remote.dto.CategoriesResponse
import com.welrerel.data.remote.dto.PublishersResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface PublisherService {
    /**
     * The first parameter travels as the gy header. names defaults to suggest_publishers, and the
     * repository never overrides it.
     */
    @GET
    fun getSuggestFollowPublishers(
        @Header("gy") gy: Int, @Url url: String,
        @Header("session") session: String,
        @Query("names") names: String = "suggest_publishers"
    ): Call<PublishersResponse>

    /**
     * size defaults to 9999 when the caller leaves it out, as the repository does.
     */
    @GET
    fun getHotPublishers(
        @Url url: String,
        @Query("size") size: Int = 9999
    ): Call<PublishersResponse>

    @GET
    fun getZonePage(
        @Url url: String, @Header("session")
        session: String, @Query("start") start: Int, @Query("size") size: Int
    ): Call<CategoriesResponse>

    @GET
    fun getBookmarkZones(
        @Url url: String,
        @Header("session") session: String,
        @Query("names") names: String = "bookmark_zones"
    ): Call<BookmarkZonesResponse>

    @FormUrlEncoded
    @POST
    fun postFollowZones(
        @Url url: String, @Header("session") session: String,
        @Field("zones") zones: String, @Field("source") source: String
    ): Call<ErrorResponse>

    @GET
    fun getPublisherProfile(
        @Url url: String,
        @Query("publisher_id") id: Int
    ): Call<PublisherResponse>

    /**
     * With encoded = false, Retrofit form-encodes the value, so the | and , separators built by
     * the repository are escaped in the body.
     */
    @FormUrlEncoded
    @POST
    fun postBookmarkZones(
        @Url url: String, @Header("session") session: String,
        @Field("zones", encoded = false) update: String
    ): Call<ErrorResponse>

    /**
     * Unlike postFollowZones, the id goes in a singular zone field.
     */
    @FormUrlEncoded
    @POST
    fun postUnfollowZone(
        @Url url: String, @Header("session") session: String,
        @Field("zone") update: String, @Field("source") source: String
    ): Call<ErrorResponse>

    @GET
    fun getFollowedPublishers(
        @Url url: String,
        @Header("session") session: String,
        @Query("names") names: String = "follow_zones"
    ): Call<PublishersResponse>
}
