package com.welrerel.repository

import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.event.VoteAnswerEvent
import io.reactivex.Completable

/**
 * Provides question data.
 */
interface QuestionRepository {
    /**
     * Votes an answer.
     */
    fun voteAnswer(
        questionId: String,
        answerId: Int
    ): Completable

    /**
     * Monitors vote answer events.
     */
    fun observeAnswerVotes(): io.reactivex.Observable<VoteAnswerEvent>
    fun observeAnswerCreated(): io.reactivex.Observable<String>

    /**
     * Fetches answers of given page. seen is passed as an Int.
     */
    fun fetchAnswers(page: Int, seen: Int): io.reactivex.Single<List<Answer>>

    /**
     * Fetches a question.
     *
     * @param questionId Question id.
     */
    fun fetchQuestion(questionId: String): io.reactivex.Single<Question>

    /**
     * Fetches questions.
     */
    fun fetchQuestions(page: String, size: Int, stamp: Int): io.reactivex.Single<List<Question>>

    /**
     * Fetches question text.
     *
     * @param questionId Question id.
     */
    fun fetchQuestionText(questionId: String, text: String): io.reactivex.Single<String>

    /**
     * Fetches answers with count.
     */
    fun fetchAnswerCounts(questionIds: List<String>): io.reactivex.Single<Map<String, Int>>

    /**
     * Fetches question ids.
     */
    fun fetchQuestionIds(): io.reactivex.Single<List<String>>

    /**
     * Fetches an answer for a question.
     *
     * @param questionId Question id.
     */
    fun fetchAnswer(questionId: String): io.reactivex.Single<Answer>

    /**
     * Fetches a page of questions for given id, bounded by limit and positioned by key.
     */
    fun fetchQuestionsPage(id: String, limit: Int, key: Int): io.reactivex.Single<List<Question>>

    /**
     * Deletes a question.
     *
     * @param questionId Question id.
     */
    fun deleteQuestion(questionId: String): Completable

    /**
     * Fetches a page of answers for given id. Here page is an Int, while fetchQuestions takes a
     * String page.
     */
    fun fetchAnswersPage(id: String, limit: Int, page: Int): io.reactivex.Single<List<Answer>>
}
