/*
 * Retrofit declarations for listing, fetching and voting on polls. Every call takes the full
 * request URL through @Url and sends the session as a header.
 */
package com.welrerel.data.poll

import com.welrerel.data.remote.poll.PollListResponse
import com.welrerel.data.remote.poll.PollResponse
import com.welrerel.data.remote.poll.PollVotesResponse
import com.welrerel.data.response.ErrorResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface PollApi {
    /**
     * start and size page through the results. img_size defaults to the same value used by the
     * zone and detail calls.
     */
    @GET
    fun getUserPolls(
        @Url url: String,
        @Header("session") session: String,
        @Query("start") start: Int,
        @Query("size") size: Int,
        @Query("img_size") imgSize: String = "a400x"
    ): Call<PollListResponse>

    /**
     * pollIds is sent as a single query string, so several ids have to be combined into one string
     * first.
     */
    @GET
    fun getPollStatuses(
        @Url url: String,
        @Header("session") session: String,
        @Query("poll_ids") pollIds: String
    ): Call<PollVotesResponse>

    /**
     * Session is nullable here and in getPollDetail, and Retrofit omits a null header. The user,
     * status and vote calls require a session.
     */
    @GET
    fun getPollsByZone(
        @Url url: String,
        @Header("session") session: String?,
        @Query("zone") zone: String,
        @Query("start") start: Int,
        @Query("size") size: Int,
        @Query("img_size") imgSize: String = "a400x"
    ): Call<PollListResponse>

    @GET
    fun getPollDetail(
        @Url url: String,
        @Header("session") session: String?,
        @Query("poll_id") pollId: String,
        @Query("img_size") imgSize: String = "a400x"
    ): Call<PollResponse>

    /**
     * votePoll and unvotePoll send the same form fields; the URL the caller supplies decides the
     * endpoint.
     */
    @FormUrlEncoded
    @POST
    fun votePoll(
        @Url url: String,
        @Header("session") session: String,
        @Field("poll_id") pollId: String,
        @Field("option_id") optionId: String,
        @Field("source") source: String
    ): Call<ErrorResponse>

    @FormUrlEncoded
    @POST
    fun unvotePoll(
        @Url url: String,
        @Header("session") session: String,
        @Field("poll_id") pollId: String,
        @Field("option_id") optionId: String,
        @Field("source") source: String
    ): Call<ErrorResponse>
}
