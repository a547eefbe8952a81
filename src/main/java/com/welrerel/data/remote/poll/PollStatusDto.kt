/*
 * Converts one poll_id and its per-option voted flags into a PollStatus, dropping entries that
 * lack an id at either level.
 */
package com.welrerel.data.remote.poll

import com.welrerel.repository.model.PollStatus
import com.welrerel.repository.model.PollVote
import com.google.gson.annotations.SerializedName

class PollStatusDto {
    @SerializedName("poll_id") private val pollId: String? = null
    @SerializedName("options") private val options: Array<PollVoteDto>? = null

    fun toPollStatus(): PollStatus? {
        val pollId = pollId ?: return null
        // A missing options array yields a status with an empty vote list rather than null, so
        // only a missing poll_id rejects the whole entry; a missing voted flag reads as false.
        val votes = options?.mapNotNull { it.toPollVote() } ?: emptyList()
        return PollStatus(
            pollId = pollId,
            options = votes
        )
    }

    class PollVoteDto {
        @SerializedName("option_id") private val optionId: String? = null
        @SerializedName("voted") private val voted: Boolean? = null

        fun toPollVote(): PollVote? {
            val optionId = optionId ?: return null
            return PollVote(
                optionId = optionId,
                voted = voted ?: false
            )
        }
    }
}
