/*
 * Envelope for a single-answer call: data.answer is one AnswerInfo, and serverTime is the seconds
 * value its toAnswer takes, next to error_code and error_message.
 */
package com.welrerel.data.remote.answer

import com.google.gson.annotations.SerializedName

/**
 * A single answer detail payload.
 */
class AnswerResponse {
    @SerializedName("data") val data: AnswerPayload? = null
    @SerializedName("server_time") val serverTime: Long? = null
    @SerializedName("error_code") val errorCode: Int? = null
    @SerializedName("error_message") val errorMessage: String? = null

    class AnswerPayload {
        @SerializedName("answer") val answer: AnswerInfo? = null
    }
}
