/*
 * Envelope for a poll-list call: data.polls holds PollInfo items for toPoll, and data.userPolls
 * holds PollStatusDto entries for toPollStatus.
 */
package com.welrerel.data.remote.poll

import com.google.gson.annotations.SerializedName

class PollListResponse {

    @SerializedName("data") val data: PollListData? = null
    @SerializedName("error_code") val errorCode: Int? = null
    @SerializedName("error_message") val errorMessage: String? = null
    @SerializedName("server_time") val serverTime: Long? = null

    class PollListData {
        @SerializedName("polls") val polls: Array<PollInfo>? = null
        @SerializedName("user_polls") val userPolls: Array<PollStatusDto>? = null
    }
}
