/*
 * Envelope whose data holds a single message string, next to error_code and error_message; every
 * field may be null.
 */
package com.welrerel.data.remote.answer

import com.google.gson.annotations.SerializedName

class MessageResponse {
    @SerializedName("data") val data: MessageData? = null
    @SerializedName("error_code") val errorCode: Int? = null
    @SerializedName("error_message") val errorMessage: String? = null

    class MessageData {
        @SerializedName("message") val message: String? = null
    }
}
