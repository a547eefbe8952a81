/*
 * Body shape for a failed API call, carrying only the error code and message.
 */
package com.welrerel.data.remote.answer

import com.google.gson.annotations.SerializedName

/**
 * Root response for API errors.
 */
class ErrorResponse {

    @SerializedName("error_code") val errorCode: Int? = null
    @SerializedName("error_message") val errorMessage: String? = null

}
