/*
 * Envelope for a question-list call: data.questions holds QuestionInfo items, and serverTime is
 * the seconds value their toQuestion expects; a missing data block reads as null.
 */
package com.welrerel.data.remote.answer

import com.google.gson.annotations.SerializedName

/**
 * List question API payload.
 */
class QuestionListResponse {
    @SerializedName("data") val data: QuestionListData? = null
    @SerializedName("server_time") val serverTime: Long? = null
    @SerializedName("error_code") val errorCode: Int? = null
    @SerializedName("error_message") val errorMessage: String? = null

    class QuestionListData {
        @SerializedName("questions") val questions: Array<QuestionInfo>? = null
    }
}
