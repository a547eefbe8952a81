package com.welrerel.repository

import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollStatus
import com.welrerel.repository.model.UserPoll
import com.welrerel.repository.model.event.VotePollEvent
import io.reactivex.Completable

/**
 * Provides poll data.
 */
interface PollRepository {

    /**
     * Votes a poll.
     *
     * @param pollId Poll id.
     */
    fun votePoll(
        pollId: String,
        postType: String,
        answerIds: Boolean,
        anyway: String
    ): Completable

    /**
     * Monitors vote poll events.
     */
    fun observeVoteEvents(): io.reactivex.Observable<VotePollEvent>

    /**
     * Fetches user poll. Both contentType and replyId are Int, unlike the String poll ids used
     * elsewhere in this interface.
     */
    fun fetchUserPoll(
        contentType: Int,
        replyId: Int
    ): io.reactivex.Single<UserPoll>

    /**
     * Fetches poll status.
     *
     * @param pollId Poll id.
     */
    fun fetchPollStatus(pollId: String): io.reactivex.Single<List<PollStatus>>

    /**
     * Fetches polls.
     */
    fun fetchPolls(page: String, size: Int, stamp: Int): io.reactivex.Single<List<Poll>>

    /**
     * Fetches a poll.
     *
     * @param pollId Poll id.
     */
    fun fetchPoll(pollId: String): io.reactivex.Single<Poll>
}
