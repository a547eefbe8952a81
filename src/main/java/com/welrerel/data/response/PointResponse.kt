/*
 * Gson model holding an error code, a message, and a point count nested under data; every field
 * may be null.
 */
package com.welrerel.data.response

import com.google.gson.annotations.SerializedName

class PointResponse {
    @SerializedName("data")
    val data: PointData? = null

    @SerializedName("error_code")
    val errorCode: Int? = null

    @SerializedName("message")
    val message: String? = null

    class PointData {
        @SerializedName("point")
        val point: Int? = null
    }
}
