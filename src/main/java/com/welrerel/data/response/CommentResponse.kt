/*
 * Gson model for the comment-notification reply: an error code and message, a server time, and the
 * notification nested under data.message, all nullable.
 */
package com.welrerel.data.response

import com.google.gson.annotations.SerializedName

class CommentResponse {
    @SerializedName("error_message")
    val errorMessage: String? = null

    @SerializedName("error_code")
    val errorCode: Int? = null

    @SerializedName("data")
    val data: CommentResponseData? = null

    @SerializedName("server_time")
    val serverTime: Long? = null

    class CommentResponseData {
        @SerializedName("message")
        val message: NotificationData? = null
    }
}
