/*
 * Pairs a list of polls with a list of poll vote statuses.
 */
package com.welrerel.repository.model

data class UserPoll(
    val polls: List<Poll>,
    val vote: List<PollStatus>
)
