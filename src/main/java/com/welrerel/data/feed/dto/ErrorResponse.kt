/*
 * Gson model of an error body: a numeric code, a message and an optional array of reason strings,
 * each left null when its key is absent.
 */
package com.welrerel.data.feed.dto

import com.google.gson.annotations.SerializedName

class ErrorResponse {

    @SerializedName("data")
    val data: ErrorData? = null

    @SerializedName("error_code")
    val errorCode: Int? = null

    @SerializedName("error_message")
    val errorMessage: String? = null

    class ErrorData {

        @SerializedName("reasons")
        val reasons: Array<String>? = null
    }

}
