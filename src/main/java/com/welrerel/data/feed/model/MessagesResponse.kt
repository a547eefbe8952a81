/*
 * Gson envelope for a messages response: error code and message, server time, and a data block
 * that wraps the array of MessageDto records. Every field is nullable.
 */
package com.welrerel.data.feed.model

import com.google.gson.annotations.SerializedName

class MessagesResponse {

    @SerializedName("error_code")
    val errorCode: Int? = null

    @SerializedName("error_message")
    val errorMessage: String? = null

    @SerializedName("server_time")
    val serverTime: Long? = null

    @SerializedName("data")
    val data: MessagesData? = null

    class MessagesData {
        @SerializedName("messages")
        val messages: Array<MessageDto>? = null
    }
}
