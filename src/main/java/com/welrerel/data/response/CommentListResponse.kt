/*
 * Holds a Gson-parsed reply with server time, an error code and message, and a single comment
 * record. getServerTimeMillis turns the reported server time into milliseconds or null.
 */
package com.welrerel.data.response

import com.google.gson.annotations.SerializedName

class CommentListResponse {
  @SerializedName("server_time")
  val serverTime: Long? = null

  @SerializedName("error_code")
  val errorCode: Int? = null

  @SerializedName("error_message")
  val errorMessage: String? = null

  @SerializedName("data")
  val data: CommentRecord? = null

  // Values in seconds are scaled to milliseconds; implausibly small values are dropped.
  fun getServerTimeMillis(): Long? {
    val t = serverTime ?: return null
    // For example, 1_700_000_000 becomes 1_700_000_000_000 and 999_999_999 becomes null.
    // 1_700_000_000_000 is returned unchanged.
    return when {
      t < 1_000_000_000L -> null
      t < 1_000_000_000_000L -> t * 1000
      else -> t
    }
  }

  class CommentRecord {
    @SerializedName("message")
    val message: String? = null

    @SerializedName("comment_id")
    val commentId: String? = null

    @SerializedName("created_date")
    val createdDate: Long? = null
  }
}
