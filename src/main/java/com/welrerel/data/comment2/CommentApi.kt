/*
 * Retrofit endpoint that sends the session in a header and returns a not-yet-executed
 * CommentResponse call.
 */
package com.welrerel.data.comment2

import com.welrerel.data.response.CommentResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface CommentApi {
    @GET("https://lp.news.example/")
    fun loadNotification(
        @Header("session") session: String
    ): Call<CommentResponse>
}
