/*
 * Envelope for a single-question call: data.question is one QuestionInfo, and serverTime is the
 * seconds value its toQuestion expects.
 */
package com.welrerel.data.remote.answer

import com.google.gson.annotations.SerializedName

class QuestionResponse {
    @SerializedName("data") val data: QuestionPayload? = null
    @SerializedName("server_time") val serverTime: Long? = null
    @SerializedName("error_code") val errorCode: Int? = null
    @SerializedName("error_message") val errorMessage: String? = null

    class QuestionPayload {
        @SerializedName("question") val question: QuestionInfo? = null
    }
}
