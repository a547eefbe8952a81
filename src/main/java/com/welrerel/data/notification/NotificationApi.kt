/*
 * Declares Retrofit form POST calls that register and unregister a push id. Each call takes the
 * full request URL and sends the session as a header.
 */
package com.welrerel.data.notification

import com.welrerel.data.response.ErrorResponse
import com.welrerel.data.response.RegisterPnResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface NotificationApi {
    @FormUrlEncoded
    @POST
    fun unregisterPush(
            @Url url: String,
            @Header("session") session: String?,
            @Field("pn_id") pnId: String?
    ): Call<ErrorResponse>

    /**
     * The token field is marked encoded, so its value goes into the form body as given and is not
     * URL-encoded again. Retrofit leaves out a null field such as old_token.
     */
    @FormUrlEncoded
    @POST
    fun registerPush(
            @Url url: String,
            @Header("session") session: String?,
            @Field("pn_type") pnType: String,
            @Field("pn_id") pnId: String?,
            @Field("pn_platform") pnPlatform: String,
            @Field(value = "token", encoded = true) token: String,
            @Field("old_token") oldToken: String?
    ): Call<RegisterPnResponse>
}
