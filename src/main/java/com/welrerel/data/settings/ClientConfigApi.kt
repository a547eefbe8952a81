/*
 * Declares the client-config request, which goes to a fixed relative path resolved against the
 * Retrofit base URL. It has two forms.
 */
package com.welrerel.data.settings

import com.welrerel.data.appconfig.RemoteConfigResponse
import com.welrerel.data.remote.config.ConfigResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface ClientConfigApi {

    @GET("v1/commons/get/client-config")
    fun getClientConfig(
            @Header("session") session: String?,
            @Header("gy") gy: Int?
    ): Call<RemoteConfigResponse>

    /**
     * Uses the same path as getClientConfig, but adds a "ver" header and parses the body as
     * ConfigResponse instead of RemoteConfigResponse.
     */
    @GET("v1/commons/get/client-config")
    fun getClientConfigWithVersion(
            @Header("session") session: String?,
            @Header("ver") version: String,
            @Header("gy") gy: Int?
    ): Call<ConfigResponse>
}
