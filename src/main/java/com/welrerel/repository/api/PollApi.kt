package com.welrerel.repository.api

import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollStatus
import com.welrerel.repository.model.UserPoll
import java.io.IOException

/**
 * fetchUserPoll may return null, so callers must handle a missing result. Every call declares
 * IOException for Java callers.
 */
interface PollApi {
    @Throws(IOException::class)
    fun fetchUserPoll(userId: String, token: String, total: Int, currency: Int): UserPoll?

    @Throws(IOException::class)
    fun fetchPollStatuses(userId: String, token: String, id: String): List<PollStatus>

    /**
     * votePoll and submitPoll take the same parameter shape, so they differ only by method name.
     */
    @Throws(IOException::class)
    fun votePoll(userId: String, token: String, id: String, voteValues: String, pollId: String)

    @Throws(IOException::class)
    fun fetchPoll(userId: String, token: String, pollId: String): Poll

    @Throws(IOException::class)
    fun fetchPolls(userId: String, token: String, order: String, offset: Int, limit: Int): List<Poll>

    @Throws(IOException::class)
    fun submitPoll(userId: String, token: String, id: String, answer: String, pollId: String)
}
