/*
 * Maps the user_answers array of a votes response, where each AnswerVoteDto converts to an answer
 * id paired with its vote type.
 */
package com.welrerel.data.remote.answer

import com.google.gson.annotations.SerializedName

class AnswerVotesResponse {
    @SerializedName("data") val data: AnswerVotesData? = null
    @SerializedName("error_code") val errorCode: Int? = null
    @SerializedName("error_message") val errorMessage: String? = null

    class AnswerVotesData {
        @SerializedName("user_answers") val userAnswers: Array<AnswerVoteDto>? = null
    }

    class AnswerVoteDto {
        @SerializedName("vote_type") private val voteType: Int? = null
        @SerializedName("answer_id") private val answerId: String? = null

        /**
         * Returns null when either field is missing, so a mapNotNull over userAnswers keeps only
         * complete pairs such as ("a1", 1).
         */
        fun toAnswerVote(): Pair<String, Int>? {
            val answerId = answerId ?: return null
            val voteType = voteType ?: return null
            return answerId to voteType
        }
    }

}
