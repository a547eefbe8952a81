/*
 * Declares two Retrofit POST endpoints, Log.aspx and userlog, that each take a map body and decode
 * an ErrorResponse.
 */
package com.welrerel.data.log

import com.welrerel.data.response.ErrorResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LogApi {

    @POST("Log.aspx")
    fun postLog(@Body body: HashMap<String, Any>): Call<ErrorResponse>

    @POST("userlog")
    fun postUserLog(@Body body: HashMap<String, Any>): Call<ErrorResponse>
}
