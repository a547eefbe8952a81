/*
 * Takes the first poll of zone c_1 and its first option, votes, and checks that the user's status
 * marks that option as voted. It then unvotes through submitPoll at the unvote URL and checks that
 * no option stays voted. Finally it expects AuthenticateException for a vote with an unknown
 * session. The session comes from AppClients.signedInSession for uid 8201.
 */
package com.welrerel.data.poll

import com.welrerel.data.AppClients
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.getPollsGetByZone
import com.welrerel.repository.model.getPollsGetStatusByUser
import com.welrerel.repository.model.getPollsPostUnvote
import com.welrerel.repository.model.getPollsPostVote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Voting in a poll through the app's Retrofit PollApi and PollRemoteDataSource (PollModule's wiring).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PollRemoteDataSourceTest {

    /**
     * Never assigned, so the getters below run on a null receiver.
     */
    private val endpoint: Endpoint? = null

    @Test
    fun aVoteShowsInTheUsersPollStatusUntilItIsTakenBack() {
        val session = AppClients.signedInSession("8201")
        val polls = PollRemoteDataSource(AppClients.create("https://api.app.example/", PollApi::class.java))
        // first fails if the zone has no polls, and likewise if the poll has no options.
        val poll = polls.fetchPolls(endpoint.getPollsGetByZone(), session, "c_1", 0, 10).first()
        val option = poll.options.first().optionId

        polls.votePoll(endpoint.getPollsPostVote(), session, poll.pollId, option, "test")
        // single asserts that the status list for this poll id has exactly one entry.
        val voted = polls.fetchPollStatuses(endpoint.getPollsGetStatusByUser(), session, poll.pollId).single()
        assertEquals(poll.pollId, voted.pollId)
        assertTrue(voted.options.single { it.optionId == option }.voted)

        // submitPoll pointed at the unvote URL takes the vote back; which action happens follows
        // from the URL passed in.
        polls.submitPoll(endpoint.getPollsPostUnvote(), session, poll.pollId, option, "test")
        val after = polls.fetchPollStatuses(endpoint.getPollsGetStatusByUser(), session, poll.pollId)
        // none over any checks that no remaining status entry has a voted option; an empty list
        // also passes.
        assertTrue(after.none { status -> status.options.any { it.voted } })

        try {
            // Same poll and option as the successful vote, so only the session decides the
            // outcome.
            polls.votePoll(endpoint.getPollsPostVote(), "no-such-session", poll.pollId, option, "test")
            fail("voting needs a known session")
        } catch (expected: AuthenticateException) {
        }
    }
}
