/*
 * Retrofit endpoint that posts a parameter map, serialized as the request body, to the relative
 * path "imps".
 */
package com.welrerel.data.impression

import com.welrerel.data.response.ErrorResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ImpressionApi {

    @POST("imps")
    fun postImpressions(@Body params: HashMap<String, Any>): Call<ErrorResponse>

}
