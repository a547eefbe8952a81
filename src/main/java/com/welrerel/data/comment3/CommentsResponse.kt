/*
 * Gson model of a comment list reply: server time, plus data holding top comments and ordinary
 * comments as separate CommentItem arrays.
 */
package com.welrerel.data.comment3

import com.google.gson.annotations.SerializedName

class CommentsResponse {
    @SerializedName("server_time")
    val serverTime: Long? = null

    @SerializedName("data")
    val data: CommentsData? = null

    class CommentsData {
        @SerializedName("top_comments")
        val topComments: Array<CommentItem>? = null

        @SerializedName("comments")
        val comments: Array<CommentItem>? = null
    }
}
