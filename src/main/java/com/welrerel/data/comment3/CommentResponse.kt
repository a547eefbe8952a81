/*
 * Gson model of a reply carrying one comment: error code and message, server time, and a data
 * object with a single CommentItem.
 */
package com.welrerel.data.comment3

import com.google.gson.annotations.SerializedName

class CommentResponse {
    @SerializedName("error_code")
    val errorCode: Int? = null

    @SerializedName("error_message")
    val errorMessage: String? = null

    @SerializedName("server_time")
    val serverTime: Long? = null

    @SerializedName("data")
    val data: CommentData? = null

    class CommentData {
        @SerializedName("comment")
        val comment: CommentItem? = null
    }
}
