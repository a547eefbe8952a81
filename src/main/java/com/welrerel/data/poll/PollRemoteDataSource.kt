/*
 * Implements the repository poll API over the Retrofit PollApi, running each request synchronously
 * and mapping responses to domain models. Each method checks in the same order: HTTP status first,
 * then a required errorCode. An errorCode of -423 raises AuthenticateException, and any other
 * negative code raises ApiException with the server message. The three list methods also treat
 * -300 as an empty result; the single-poll and vote methods let -300 fail as an error. Poll
 * conversion uses the response's serverTime, and entries whose conversion returns null are
 * dropped.
 */
package com.welrerel.data.poll

import com.welrerel.data.remote.poll.PollListResponse
import com.welrerel.data.remote.poll.PollResponse
import com.welrerel.data.remote.poll.PollVotesResponse
import com.welrerel.data.response.ErrorResponse
import com.welrerel.repository.api.PollApi as PollRepositoryApi
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollStatus
import com.welrerel.repository.model.UserPoll
import com.welrerel.repository.model.exception.ApiException
import com.welrerel.repository.model.exception.AuthenticateException

class PollRemoteDataSource(
        private val api: PollApi
) : PollRepositoryApi {

    override fun fetchPolls(url: String, session: String?, pollZoneId: String, start: Int, size: Int): List<Poll> {
        val response = api.getPollsByZone(url, session, pollZoneId, start, size).execute()
        if (!response.isSuccessful) throw ApiException("error ${response.code()}")
        
        val body = response.body() as PollListResponse
        val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) throw AuthenticateException()
        // This check has to stay ahead of the general negative check, or -300 would throw instead
        // of returning an empty list.
        if (errorCode == -300) return emptyList()
        // Example: errorCode -5 with message "bad" throws ApiException("bad"). With no message it
        // throws ApiException("errorMessage is null").
        if (errorCode < 0) throw ApiException(body.errorMessage ?: throw ApiException("errorMessage is null"))
        
        // A missing data or polls field gives an empty list, not an error.
        return body.data?.polls?.mapNotNull {
            it.toPoll(body.serverTime)
        }.orEmpty()
    }

    override fun fetchUserPoll(url: String, session: String, start: Int, size: Int): UserPoll {
        val response = api.getUserPolls(url, session, start, size).execute()
        if (!response.isSuccessful) throw ApiException("error ${response.code()}")
        
        val body = response.body() as PollListResponse
        val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) throw AuthenticateException()
        // -300 returns a UserPoll with both lists empty.
        if (errorCode == -300) return UserPoll(emptyList(), emptyList())
        if (errorCode < 0) throw ApiException(body.errorMessage ?: throw ApiException("errorMessage is null"))
        
        val polls = body.data?.polls?.mapNotNull { it.toPoll(body.serverTime) }.orEmpty()
        // The statuses come from the same body, so a null userPolls gives an empty status list
        // even when polls are present.
        val userPolls = body.data?.userPolls?.mapNotNull { it.toPollStatus() }.orEmpty()
        return UserPoll(polls, userPolls)
    }

    override fun fetchPollStatuses(url: String, session: String, pollIds: String): List<PollStatus> {
        val response = api.getPollStatuses(url, session, pollIds).execute()

        if (!response.isSuccessful) throw ApiException("error ${response.code()}")
        
        val body = response.body() as PollVotesResponse
        val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) throw AuthenticateException()
        if (errorCode == -300) return emptyList()
        if (errorCode < 0) throw ApiException(body.errorMessage ?: throw ApiException("errorMessage is null"))
        
        // Only userPolls is read; entries whose toPollStatus returns null are skipped.
        return body.data?.userPolls?.mapNotNull { it.toPollStatus() }.orEmpty()
    }

    override fun votePoll(url: String, session: String, pollId: String, optionId: String, source: String) {
        val response = api.votePoll(url, session, pollId, optionId, source).execute()
        if (!response.isSuccessful) throw ApiException("error ${response.code()}")

        val body = response.body() as ErrorResponse
        val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) throw AuthenticateException()
        if (errorCode < 0) throw ApiException(body.errorMessage ?: throw ApiException("errorMessage is null"))
    }

    override fun submitPoll(url: String, session: String, pollId: String, optionId: String, source: String) {
        // Calls the unvote endpoint with the same fields and error handling as votePoll.
        val response = api.unvotePoll(url, session, pollId, optionId, source).execute()
        if (!response.isSuccessful) throw ApiException("error ${response.code()}")

        val body = response.body() as ErrorResponse
        val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) throw AuthenticateException()
        if (errorCode < 0) throw ApiException(body.errorMessage ?: throw ApiException("errorMessage is null"))
    }

    override fun fetchPoll(url: String, session: String?, pollId: String): Poll {
        val response = api.getPollDetail(url, session, pollId).execute()
        if (!response.isSuccessful) throw ApiException("error ${response.code()}")

        val body = response.body() as PollResponse
        val errorCode = body.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) throw AuthenticateException()
        if (errorCode < 0) throw ApiException(body.errorMessage ?: throw ApiException("errorMessage is null"))

        // A null data, a null poll or a null result from toPoll all end in the same ApiException.
        return body.data?.poll?.toPoll(body.serverTime)
                ?: throw ApiException("data or poll is null")
    }
}
