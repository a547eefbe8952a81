/*
 * Envelope for an answer-list call: data.answers holds AnswerInfo items, and serverTime is the
 * seconds value each item's toAnswer expects.
 */
package com.welrerel.data.remote.answer

import com.google.gson.annotations.SerializedName

/**
 * List answer API payload.
 */
class AnswerListResponse {
    @SerializedName("data") val data: AnswerListData? = null
    @SerializedName("server_time") val serverTime: Long? = null
    @SerializedName("error_code") val errorCode: Int? = null
    @SerializedName("error_message") val errorMessage: String? = null

    class AnswerListData {
        @SerializedName("answers") val answers: Array<AnswerInfo>? = null
    }
}
