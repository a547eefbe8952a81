/*
 * Poll network calls: a user's polls, statuses for several polls, single and zone-paged poll
 * reads, and two submission calls with identical parameters.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollStatus
import com.welrerel.repository.model.UserPoll
import java.io.IOException

/**
 * Every call declares IOException for Java callers.
 */
interface PollApi {
    @Throws(IOException::class)
    fun fetchUserPoll(url: String, session: String, start: Int, size: Int): UserPoll

    /**
     * pollIds is one String rather than a list.
     */
    @Throws(IOException::class)
    fun fetchPollStatuses(url: String, session: String, pollIds: String): List<PollStatus>

    /**
     * votePoll and submitPoll take the same five Strings, so only the name picks the call.
     */
    @Throws(IOException::class)
    fun votePoll(url: String, session: String, pollId: String, optionId: String, source: String)

    /**
     * session may be null for reads here and in fetchPolls, but voting and submitting require it.
     */
    @Throws(IOException::class)
    fun fetchPoll(url: String, session: String?, pollId: String): Poll

    @Throws(IOException::class)
    fun fetchPolls(url: String, session: String?, pollZoneId: String, start: Int, size: Int): List<Poll>

    @Throws(IOException::class)
    fun submitPoll(url: String, session: String, pollId: String, optionId: String, source: String)
}
