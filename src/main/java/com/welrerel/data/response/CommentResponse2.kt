/*
 * Holds a Gson-parsed reply with an error code and message, a raw server time and one comment's
 * date, id and text. No time normalization is done here, so both times keep the server's unit.
 */
package com.welrerel.data.response

import com.google.gson.annotations.SerializedName

class CommentResponse2 {
  @SerializedName("error_code")
  val errorCode: Int? = null

  @SerializedName("error_message")
  val errorMessage: String? = null

  @SerializedName("server_time")
  val serverTime: Long? = null

  @SerializedName("data")
  val data: CommentDetail? = null

  class CommentDetail {
    @SerializedName("created_date")
    val createdDate: Long? = null

    @SerializedName("comment_id")
    val commentId: String? = null

    @SerializedName("message")
    val message: String? = null
  }
}
