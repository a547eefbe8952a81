/*
 * Question and answer calls keyed by userId plus an extra String that some calls allow to be null.
 * They cover single and paged reads of questions and answers, sending a question, vote counts, and
 * like, unlike and delete.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.Question
import org.json.JSONException
import java.io.IOException

interface QnaApi {
    @Throws(IOException::class)
    fun fetchQnaAnswer(userId: String, extra: String?, answerId: String): Answer

    @Throws(IOException::class)
    fun fetchQuestion(userId: String, extra: String?, questionId: String): Question

    /**
     * The only method here that also declares JSONException; it returns a String.
     */
    @Throws(IOException::class, JSONException::class)
    fun sendQuestion(userId: String, extra: String, question: String, topicId: String): String

    /**
     * fetchQuestions and fetchQuestionsByTopic take identical parameters, so only the name
     * separates them.
     */
    @Throws(IOException::class)
    fun fetchQuestions(userId: String, extra: String?, topicId: String, offset: Int, limit: Int): List<Question>

    /**
     * extra is non-null here; paging is by offset and limit, with no question or topic id.
     */
    @Throws(IOException::class)
    fun fetchQnaAnswers(userId: String, extra: String, offset: Int, limit: Int): List<Answer>

    @Throws(IOException::class)
    fun fetchQuestionsByTopic(userId: String, extra: String?, topicId: String, offset: Int, limit: Int): List<Question>

    /**
     * Pages answers of one question by offset and limit.
     */
    @Throws(IOException::class)
    fun fetchAnswersByQuestion(userId: String, extra: String?, questionId: String, offset: Int, limit: Int): List<Answer>

    /**
     * An empty map when the server lists no votes.
     */
    @Throws(IOException::class)
    fun fetchQuestionCounts(userId: String, extra: String, parentId: String): Map<String, Int>
    /**
     * likeQuestion, unlikeQuestion and deleteQuestion each take one String after a non-null extra.
     */
    @Throws(IOException::class)
    fun likeQuestion(userId: String, extra: String, like: String)
    @Throws(IOException::class)
    fun unlikeQuestion(userId: String, extra: String, unlike: String)
    @Throws(IOException::class)
    fun deleteQuestion(userId: String, extra: String, delete: String)
}
