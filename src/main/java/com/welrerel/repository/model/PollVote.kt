/*
 * Marks whether a single option was voted.
 */
package com.welrerel.repository.model

data class PollVote(val optionId: String, val voted: Boolean){
    /**
     * Only optionId decides equality and hash; voted is ignored.
     */
    override fun equals(other: Any?): Boolean =
        other is PollVote && (other === this || other.optionId == this.optionId)

    override fun hashCode(): Int {
        return optionId.hashCode()
    }
}
