/*
 * Gson model of an error payload: a nullable code, message and error flag, all defaulting to null.
 */
package com.welrerel.data.response

import com.google.gson.annotations.SerializedName

class ErrorResponse {
    @SerializedName("error_code")
    val errorCode: Int? = null

    @SerializedName("error_message")
    val errorMessage: String? = null

    @SerializedName("error")
    val error: Boolean? = null
}
