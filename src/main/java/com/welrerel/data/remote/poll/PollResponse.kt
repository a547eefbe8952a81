/*
 * Envelope for a single-poll call: data.poll is one PollInfo, and serverTime is the seconds value
 * its toPoll expects.
 */
package com.welrerel.data.remote.poll

import com.google.gson.annotations.SerializedName

class PollResponse {
    @SerializedName("data") val data: PollPayload? = null
    @SerializedName("error_code") val errorCode: Int? = null
    @SerializedName("error_message") val errorMessage: String? = null
    @SerializedName("server_time") val serverTime: Long? = null

    class PollPayload {
        @SerializedName("poll") val poll: PollInfo? = null
    }
}
