/*
 * Pairs a poll id with per-option vote flags.
 */
package com.welrerel.repository.model

data class PollStatus(val pollId: String, val options: List<PollVote>) {

    /**
     * Equality uses only pollId and ignores options, matching hashCode.
     */
    override fun equals(other: Any?): Boolean =
        other is PollStatus && (other === this || other.pollId == this.pollId)

    override fun hashCode(): Int {
        return pollId.hashCode()
    }
}
