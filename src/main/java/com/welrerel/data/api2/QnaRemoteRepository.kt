/*
 * Implements QnaApi on top of the Retrofit service _Api, and each method runs its request
 * synchronously with execute(), so it blocks the calling thread. Every method checks the reply in
 * the same order. A non-2xx HTTP status throws ApiException("error <code>"), and a missing
 * errorCode throws ApiException. errorCode -423 throws AuthenticateException, and any other
 * negative errorCode throws ApiException with the server's errorMessage. In the four paged list
 * fetches, errorCode -300 returns an empty list instead of throwing. Only after these checks is
 * the payload converted, and the question and answer converters receive the same reply's
 * serverTime.
 */
package com.welrerel.data.api2

import com.welrerel.data.remote.answer.AnswerListResponse
import com.welrerel.data.remote.answer.AnswerResponse
import com.welrerel.data.remote.answer.AnswerVotesResponse
import com.welrerel.data.remote.answer.ErrorResponse
import com.welrerel.data.remote.answer.MessageResponse
import com.welrerel.data.remote.answer.QuestionListResponse
import com.welrerel.data.remote.answer.QuestionResponse
import com.welrerel.repository.api.QnaApi
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.exception.ApiException
import com.welrerel.repository.model.exception.AuthenticateException
import com.google.gson.JsonObject
import org.json.JSONArray
import retrofit2.Call

/**
 * _Api is the only field, so no state is kept between calls and the methods can be called in any
 * order.
 */
class QnaRemoteRepository(private val _Api: QuestionApi) : QnaApi {
    /**
     * Requests one page of questions for zoneId, and session may be null and is passed through
     * unchanged. Returns the converted questions, or an empty list when errorCode is -300 or when
     * data or its questions list is null.
     */
    override fun fetchQuestions(url: String, session: String?, zoneId: String, page: Int, pageSize: Int): List<Question> {
        val call: Call<QuestionListResponse> = _Api.getQuestions(url, session, zoneId, page, pageSize)
        // Retrofit's execute() performs the request on the current thread, and a network failure
        // surfaces from it as IOException rather than ApiException.
        val response: retrofit2.Response<QuestionListResponse> = call.execute()
        // isSuccessful holds only for HTTP 200 to 299, so for example a 500 reply throws
        // ApiException("error 500") before the body is looked at.
        if (!response.isSuccessful()) {
            throw ApiException("error " + response.code())
        }
        // If body() is null, !! throws NullPointerException rather than ApiException.
        val data = response.body()!!
        // A reply without errorCode counts as a failure, not a success.
        val errorCode: Int = data.errorCode ?: throw ApiException("errorCode is null")
        // Order matters because -423 and -300 are tested before the general negative branch, which
        // would otherwise turn them into plain ApiException. For example, -7 with errorMessage
        // "bad" throws ApiException("bad"), while 0 or any positive code falls through to parsing.
        if (errorCode == -423) {
            throw AuthenticateException()
        } else if (errorCode == -300) {
            return listOf()
        } else if (errorCode < 0) {
            val errorMessage: String? = data.errorMessage
            if (errorMessage != null) {
                throw ApiException(errorMessage)
            } else {
                throw ApiException("errorMessage is null")
            }
        }
        // mapNotNull drops each entry whose toQuestion result is null, so a page can hold fewer
        // items than pageSize even when the server sent that many.
        return data.data?.questions
                ?.mapNotNull { q -> q.toQuestion(data.serverTime) }
                ?: listOf()
    }

    /**
     * Unlike the list fetches, -300 gets no special case here and throws like any other negative
     * code, and a missing payload throws instead of giving an empty result.
     */
    override fun fetchQuestion(url: String, session: String?, questionId: String): Question {
        val call: Call<QuestionResponse> = _Api.getQuestion(url, session, questionId)
        val response: retrofit2.Response<QuestionResponse> = call.execute()
        if (!response.isSuccessful()) {
            throw ApiException("error " + response.code())
        }
        val data = response.body()!!
        val errorCode: Int = data.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) {
            throw AuthenticateException()
        } else if (errorCode < 0) {
            val errorMessage: String? = data.errorMessage
            if (errorMessage != null) {
                throw ApiException(errorMessage)
            } else {
                throw ApiException("errorMessage is null")
            }
        }
        // A null data, a null question or a null toQuestion result all end at the same throw.
        return data.data
                ?.question
                ?.toQuestion(data.serverTime)
                ?: throw ApiException("data or question is null")
    }

    /**
     * Follows the same steps as fetchQuestions, but builds the request with getRelatedQuestions
     * keyed by questionId instead of zoneId.
     */
    override fun fetchQuestionsByTopic(url: String, session: String?, questionId: String, page: Int, pageSize: Int): List<Question> {
        val call: Call<QuestionListResponse> = _Api.getRelatedQuestions(url, session, questionId, page, pageSize)
        val response: retrofit2.Response<QuestionListResponse> = call.execute()
        if (!response.isSuccessful()) {
            throw ApiException("error " + response.code())
        }
        val data = response.body()!!
        val errorCode: Int = data.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) {
            throw AuthenticateException()
        } else if (errorCode == -300) {
            return listOf()
        } else if (errorCode < 0) {
            val errorMessage: String? = data.errorMessage
            if (errorMessage != null) {
                throw ApiException(errorMessage)
            } else {
                throw ApiException("errorMessage is null")
            }
        }
        return data.data?.questions
                ?.mapNotNull { q -> q.toQuestion(data.serverTime) }
                ?: listOf()
    }

    /**
     * Single-answer counterpart of fetchQuestion: -300 is not special, and a null data, answer or
     * toAnswer result all throw ApiException("data or answer is null").
     */
    override fun fetchQnaAnswer(url: String, session: String?, answerId: String): Answer {
        val call: Call<AnswerResponse> = _Api.getAnswer(url, session, answerId)
        val response: retrofit2.Response<AnswerResponse> = call.execute()
        if (!response.isSuccessful()) {
            throw ApiException("error " + response.code())
        }
        val data = response.body()!!
        val errorCode: Int = data.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) {
            throw AuthenticateException()
        } else if (errorCode < 0) {
            val errorMessage: String? = data.errorMessage
            if (errorMessage != null) {
                throw ApiException(errorMessage)
            } else {
                throw ApiException("errorMessage is null")
            }
        }
        return data.data
                ?.answer
                ?.toAnswer(data.serverTime)
                ?: throw ApiException("data or answer is null")
    }

    /**
     * Pages answers for questionId through getAnswers, with the same -300 and null handling as
     * fetchQuestions and toAnswer as the converter.
     */
    override fun fetchAnswersByQuestion(url: String, session: String?, questionId: String, page: Int, pageSize: Int): List<Answer> {
        val call: Call<AnswerListResponse> = _Api.getAnswers(url, session, questionId, page, pageSize)
        val response: retrofit2.Response<AnswerListResponse> = call.execute()
        if (!response.isSuccessful()) {
            throw ApiException("error " + response.code())
        }
        val data = response.body()!!
        val errorCode: Int = data.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) {
            throw AuthenticateException()
        } else if (errorCode == -300) {
            return listOf()
        } else if (errorCode < 0) {
            val errorMessage: String? = data.errorMessage
            if (errorMessage != null) {
                throw ApiException(errorMessage)
            } else {
                throw ApiException("errorMessage is null")
            }
        }
        return data.data?.answers
                ?.mapNotNull { q -> q.toAnswer(data.serverTime) }
                ?: listOf()
    }

    /**
     * Here session must be non-null, and answerIds goes to getAnswerIds as one string. Builds a
     * map from the first to the second component of each toAnswerVote result. -300 is not special
     * here, and a null data or userAnswers gives an empty map.
     */
    override fun fetchQuestionCounts(url: String, session: String, answerIds: String): Map<String, Int> {
        val call: Call<AnswerVotesResponse> = _Api.getAnswerIds(url, session, answerIds)
        val response: retrofit2.Response<AnswerVotesResponse> = call.execute()
        if (!response.isSuccessful()) {
            throw ApiException("error " + response.code())
        }
        val data = response.body()!!
        val errorCode: Int = data.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) {
            throw AuthenticateException()
        } else if (errorCode < 0) {
            val errorMessage: String? = data.errorMessage
            if (errorMessage != null) {
                throw ApiException(errorMessage)
            } else {
                throw ApiException("errorMessage is null")
            }
        }
        // Entries whose toAnswerVote returns null are skipped. With duplicate ids, associateBy keeps the
        // last count.
        return data.data?.userAnswers
                ?.mapNotNull { q -> q.toAnswerVote() }
                ?.associateBy({ it.first }, { it.second })
                ?: mapOf()
    }

    /**
     * Pages answers through getUserAnswers, keyed only by session, which must be non-null, and
     * handles -300 like the other list fetches.
     */
    override fun fetchQnaAnswers(url: String, session: String, page: Int, pageSize: Int): List<Answer> {
        val call: Call<AnswerListResponse> = _Api.getUserAnswers(url, session, page, pageSize)
        val response: retrofit2.Response<AnswerListResponse> = call.execute()
        if (!response.isSuccessful()) {
            throw ApiException("error " + response.code())
        }
        val data = response.body()!!
        val errorCode: Int = data.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) {
            throw AuthenticateException()
        } else if (errorCode == -300) {
            return listOf()
        } else if (errorCode < 0) {
            val errorMessage: String? = data.errorMessage
            if (errorMessage != null) {
                throw ApiException(errorMessage)
            } else {
                throw ApiException("errorMessage is null")
            }
        }
        return data.data?.answers
                ?.mapNotNull { q -> q.toAnswer(data.serverTime) }
                ?: listOf()
    }

    /**
     * Sends the deleteAnswer request for answerId and returns nothing. Success means HTTP 2xx and
     * an errorCode of zero or more, and the reply body is read only for errorCode and
     * errorMessage.
     */
    override fun likeQuestion(url: String, session: String, answerId: String) {
        val call: Call<ErrorResponse> = _Api.deleteAnswer(url, session, answerId)
        val response: retrofit2.Response<ErrorResponse> = call.execute()
        if (!response.isSuccessful()) {
            throw ApiException("error " + response.code())
        }
        val data = response.body()!!
        val errorCode: Int = data.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) {
            throw AuthenticateException()
        } else if (errorCode < 0) {
            val errorMessage: String? = data.errorMessage
            if (errorMessage != null) {
                throw ApiException(errorMessage)
            } else {
                throw ApiException("errorMessage is null")
            }
        }
    }

    /**
     * Uses the same success rule as likeQuestion, but sends the reportAnswer request for answerId.
     */
    override fun unlikeQuestion(url: String, session: String, answerId: String) {
        val call: Call<ErrorResponse> = _Api.reportAnswer(url, session, answerId)
        val response: retrofit2.Response<ErrorResponse> = call.execute()
        if (!response.isSuccessful()) {
            throw ApiException("error " + response.code())
        }
        val data = response.body()!!
        val errorCode: Int = data.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) {
            throw AuthenticateException()
        } else if (errorCode < 0) {
            val errorMessage: String? = data.errorMessage
            if (errorMessage != null) {
                throw ApiException(errorMessage)
            } else {
                throw ApiException("errorMessage is null")
            }
        }
    }

    /**
     * Uses the same success rule again with the hideAnswer request, and returns no value.
     */
    override fun deleteQuestion(url: String, session: String, answerId: String) {
        val call: Call<ErrorResponse> = _Api.hideAnswer(url, session, answerId)
        val response: retrofit2.Response<ErrorResponse> = call.execute()
        if (!response.isSuccessful()) {
            throw ApiException("error " + response.code())
        }
        val data = response.body()!!
        val errorCode: Int = data.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) {
            throw AuthenticateException()
        } else if (errorCode < 0) {
            val errorMessage: String? = data.errorMessage
            if (errorMessage != null) {
                throw ApiException(errorMessage)
            } else {
                throw ApiException("errorMessage is null")
            }
        }
    }

    /**
     * Posts body as the text for questionId and returns data.message from the reply, and any
     * failed check, including a missing message, throws.
     */
    override fun sendQuestion(url: String, session: String, questionId: String, body: String): String {
        val json: JsonObject = JsonObject()
        json.addProperty("type", "text")
        // Gson escapes quotes and control characters in body, so the object's string form stays
        // valid JSON when it is wrapped in brackets below.
        json.addProperty("content", body)

        // The body is sent as a JSON array holding a single text part
        val array: JSONArray = JSONArray("[" + json.toString() + "]")

        // For body "hi", the result is a one-element array whose object has type "text" and
        // content "hi". It is re-serialized by org.json, not Gson.
        val jsonBody: String = array.toString()
        val call: Call<MessageResponse> = _Api.postQuestion(url, session, questionId, "", jsonBody)
        val response: retrofit2.Response<MessageResponse> = call.execute()
        if (!response.isSuccessful()) {
            throw ApiException("error " + response.code())
        }
        val data = response.body()!!
        val errorCode: Int = data.errorCode ?: throw ApiException("errorCode is null")
        if (errorCode == -423) {
            throw AuthenticateException()
        } else if (errorCode < 0) {
            val errorMessage: String? = data.errorMessage
            if (errorMessage != null) {
                throw ApiException(errorMessage)
            } else {
                throw ApiException("errorMessage is null")
            }
        }
        // A reply that passed every errorCode check but carries no data or message is still
        // reported as an error.
        return data.data?.message ?: throw ApiException("message is null")
    }

}
