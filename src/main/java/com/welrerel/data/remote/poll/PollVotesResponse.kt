/*
 * Envelope for a poll-votes call: data.userPolls carries PollStatusDto entries convertible with
 * toPollStatus, next to error_code and error_message.
 */
package com.welrerel.data.remote.poll

import com.google.gson.annotations.SerializedName

class PollVotesResponse {

    @SerializedName("data") val data: PollVotesData? = null
    @SerializedName("error_code") val errorCode: Int? = null
    @SerializedName("error_message") val errorMessage: String? = null

    class PollVotesData {
        @SerializedName("user_polls") val userPolls: Array<PollStatusDto>? = null
    }
}
