/*
 * Implements the question-and-answer repository by wrapping blocking calls in RxJava Single and
 * Completable sources that run when subscribed. Each network method blocks on the current user and
 * the endpoint configuration, then picks a URL through an Endpoint extension property, passes it
 * with the user's session to QnaApi, and hands the result or exception to the emitter. The
 * question fetches, answer-page fetch and single-answer fetch swallow failures of either lookup
 * and still call the API. Answer listing, voting and posting require a logged-in user and reset
 * the user flag on AuthenticateException. Two serialized subjects broadcast vote and new-answer
 * events, and a local string list store keeps question ids.
 */
package com.welrerel.repository.impl

import dagger.Lazy
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.QuestionRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.QnaApi
import com.welrerel.repository.api.StringListStore
import com.welrerel.repository.model.Answer
import com.welrerel.repository.model.Endpoint
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.Question
import com.welrerel.repository.model.User
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.qaanswersGetByQuestion
import com.welrerel.repository.model.qaanswersGetByUser
import com.welrerel.repository.model.qaanswersGetDetail
import com.welrerel.repository.model.qaanswersGetStatusByUser
import com.welrerel.repository.model.qaanswersPostCreate
import com.welrerel.repository.model.qaanswersPostDownvote
import com.welrerel.repository.model.qaanswersPostUnvote
import com.welrerel.repository.model.qaanswersPostUpvote
import com.welrerel.repository.model.qaquestionsGetByZone
import com.welrerel.repository.model.qaquestionsGetDetail
import com.welrerel.repository.model.qaquestionsGetRelated
import com.welrerel.repository.model.event.VoteAnswerEvent
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.exception.DomainException
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Every dependency is a dagger Lazy, so each one is created only on its first get() inside a
 * subscription and the same instance is reused after that. Building the repository touches none of
 * them.
 */
class QaRepositoryImpl(
    private val networkDataSourceLazy: Lazy<QnaApi>,
    private val localDataSourceLazy: Lazy<StringListStore>,
    private val settingRepositoryLazy: Lazy<ConfigRepository>,
    private val userRepositoryLazy: Lazy<UserRepository>
) : QuestionRepository {

    override fun fetchQuestions(
        zoneId: String,
        page: Int,
        pageSize: Int
    ): Single<List<Question>> =
        Single.create { emitter ->
            try {
                // Stays null if the user lookup throws. The request is then still sent, with a
                // null session, instead of failing.
                var fetchUserResult: Optional<User>? = null
                try {
                    // blockingGet waits on the calling thread, so this Single does all its work,
                    // lookups and network call, on whatever thread subscribes to it.
                    fetchUserResult = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                }

                // Also stays null when fetchEndpoint throws. The nullable value then goes to the
                // Endpoint extension property that picks the URL.
                var fetchEndpointResult: Endpoint? = null

                try {
                    fetchEndpointResult = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                }

                val result = networkDataSourceLazy.get().fetchQuestions(
                    fetchEndpointResult.qaquestionsGetByZone,
                    fetchUserResult?.value?.session,
                    zoneId, page, pageSize
                )
                // The isDisposed check keeps a result from reaching a subscriber that has already
                // gone. In RxJava 2 an onError on a disposed emitter would otherwise be routed to
                // RxJavaPlugins as undeliverable.
                if (!emitter.isDisposed)
                    emitter.onSuccess(result)
            } catch (e: Exception) {
                if (!emitter.isDisposed)
                    emitter.onError(e)
            }
        }

    /**
     * Same lookup-then-call sequence as fetchQuestions, but for the detail of one question via
     * qaquestionsGetDetail.
     */
    override fun fetchQuestion(questionId: String): Single<Question> =
        Single.create { emitter ->
            try {

                var fetchUserResult: Optional<User>? = null
                try {
                    fetchUserResult = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                }

                var fetchEndpointResult: Endpoint? = null

                try {
                    fetchEndpointResult = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                }

                val result = networkDataSourceLazy.get().fetchQuestion(
                    fetchEndpointResult.qaquestionsGetDetail,
                    fetchUserResult?.value?.session,
                    questionId
                )
                if (!emitter.isDisposed)
                    emitter.onSuccess(result)
            } catch (e: Exception) {
                if (!emitter.isDisposed)
                    emitter.onError(e)
            }
        }


    /**
     * Pages questions tied to questionId through the related-questions endpoint. page and pageSize
     * are passed unchanged, so their base and limits are whatever QnaApi expects.
     */
    override fun fetchQuestionsPage(questionId: String, page: Int, pageSize: Int): Single<List<Question>> =
        Single.create { emitter ->
            try {

                var fetchUserResult: Optional<User>? = null
                try {
                    fetchUserResult = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                }

                var fetchEndpointResult: Endpoint? = null

                try {
                    fetchEndpointResult = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                }

                val result = networkDataSourceLazy.get()
                    .fetchQuestionsByTopic(
                        fetchEndpointResult.qaquestionsGetRelated,
                        fetchUserResult?.value?.session,
                        questionId, page, pageSize
                    )
                if (!emitter.isDisposed)
                    emitter.onSuccess(result)
            } catch (e: Exception) {
                if (!emitter.isDisposed)
                    emitter.onError(e)
            }
        }

    /**
     * Pages the answers of one question. Lookup failures are swallowed the same way, so a
     * logged-out user still gets a request with a null session.
     */
    override fun fetchAnswersPage(questionId: String, page: Int, pageSize: Int): Single<List<Answer>> =
        Single.create { emitter ->
            try {

                var fetchUserResult: Optional<User>? = null
                try {
                    fetchUserResult = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                }

                var fetchEndpointResult: Endpoint? = null

                try {
                    fetchEndpointResult = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                }

                val result =
                    networkDataSourceLazy.get()
                        .fetchAnswersByQuestion(
                            fetchEndpointResult.qaanswersGetByQuestion,
                            fetchUserResult?.value?.session,
                            questionId, page, pageSize
                        )
                if (!emitter.isDisposed) {
                    emitter.onSuccess(result)
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }

    /**
     * Fetches one answer's detail with the same tolerant lookups; only an exception from
     * fetchQnaAnswer itself ends the Single with an error.
     */
    override fun fetchAnswer(answerId: String): Single<Answer> =
        Single.create { emitter ->

            try {

                var fetchUserResult: Optional<User>? = null
                try {
                    fetchUserResult = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                }

                var fetchEndpointResult: Endpoint? = null

                try {
                    fetchEndpointResult = settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                }

                val result = networkDataSourceLazy.get().fetchQnaAnswer(
                    fetchEndpointResult.qaanswersGetDetail,
                    fetchUserResult?.value?.session,
                    answerId
                )
                if (!emitter.isDisposed)
                    emitter.onSuccess(result)
            } catch (e: Exception) {
                if (!emitter.isDisposed)
                    emitter.onError(e)
            }
        }

    /**
     * Unlike the fetches above, a failing user lookup is not caught here and ends the Single with
     * that error. A user who is not logged in gets an empty map with no network call.
     */
    override fun fetchAnswerCounts(answerIds: List<String>): Single<Map<String, Int>> =
        Single.create { emitter ->
            try {
                val fetchUserResult = userRepositoryLazy.get().fetchCurrentUser().blockingGet()

                val result =
                    if (fetchUserResult.value.isLoggedIn()) {

                        // isLoggedIn can pass while the session is still null. That case throws
                        // AuthenticateException, which in this method does not reset the user
                        // flag.
                        val session = fetchUserResult.value?.session
                        if (session == null) {
                            throw AuthenticateException()
                        }

                        var fetchEndpointResult: Endpoint? = null

                        try {
                            fetchEndpointResult =
                                settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                        } catch (e: Exception) {
                        }

                        // The ids are joined into one comma-separated parameter. For example,
                        // ["a1", "a2"] becomes "a1,a2", and an empty list becomes an empty string.
                        networkDataSourceLazy.get().fetchQuestionCounts(
                            fetchEndpointResult.qaanswersGetStatusByUser,
                            session,
                            answerIds.joinToString(",")
                        )
                    } else {
                        mapOf()
                    }
                if (!emitter.isDisposed)
                    emitter.onSuccess(result)
            } catch (e: Exception) {
                if (!emitter.isDisposed)
                    emitter.onError(e)
            }
        }

    /**
     * Lists the current user's own answers, so the user must be logged in and have a session. The
     * two missing cases fail with different exceptions.
     */
    override fun fetchAnswers(page: Int, pageSize: Int): Single<List<Answer>> =
        Single.create { emitter ->

            try {
                val fetchUserResult = userRepositoryLazy.get().fetchCurrentUser().blockingGet()

                // A DomainException for a logged-out user leaves the user flag alone. Only the
                // missing-session AuthenticateException below resets it.
                if (!fetchUserResult.value.isLoggedIn())
                    throw DomainException("not login")

                val session = fetchUserResult.value?.session
                    ?: throw AuthenticateException()

                var fetchEndpointResult: Endpoint? = null

                try {
                    fetchEndpointResult =
                        settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                }

                val result = networkDataSourceLazy.get().fetchQnaAnswers(
                    fetchEndpointResult.qaanswersGetByUser,
                    session, page, pageSize
                )

                if (!emitter.isDisposed)
                    emitter.onSuccess(result)
            } catch (e: Exception) {
                if (e is AuthenticateException) {
                    // setUserFlag(false) is subscribed fire-and-forget. Its completion and errors
                    // are not awaited before the original error is emitted.
                    userRepositoryLazy.get().setUserFlag(false).subscribe()
                }
                if (!emitter.isDisposed)
                    emitter.onError(e)
            }
        }

    /**
     * Serialized so that onNext calls from several threads are delivered one at a time. As a
     * PublishSubject it replays nothing, so an observer sees only votes cast after it subscribed.
     */
    val voteEvents: Subject<VoteAnswerEvent> = PublishSubject.create<VoteAnswerEvent>().toSerialized()
    override fun observeAnswerVotes(): Observable<VoteAnswerEvent> = voteEvents
    /** The question id of each answer the server took. */
    val answerEvents: Subject<String> = PublishSubject.create<String>().toSerialized()
    override fun observeAnswerCreated(): Observable<String> = answerEvents

    /**
     * The VoteAnswerEvent is emitted as soon as voteAnswer is called. This happens even if the
     * returned Completable is never subscribed and whether or not the request later succeeds.
     */
    override fun voteAnswer(answerId: String, vote: Int): Completable {
        voteEvents.onNext(VoteAnswerEvent(answerId, vote))

        return Completable.create { emitter ->
            try {
                val fetchUserResult = userRepositoryLazy.get().fetchCurrentUser().blockingGet()

                // The login and session checks happen after the event above, so a logged-out vote
                // is still broadcast before this fails.
                if (!fetchUserResult.value.isLoggedIn())
                    throw DomainException("not login")

                val session = fetchUserResult.value?.session
                    ?: throw AuthenticateException()

                var fetchEndpointResult: Endpoint? = null

                try {
                    fetchEndpointResult =
                        settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                }

                // 1 goes to the upvote endpoint, -1 to the downvote endpoint, and any other value,
                // such as 0 or 2, to the unvote endpoint. The API call's return value is ignored,
                // and only an exception changes the outcome.
                when (vote) {
                    1 ->
                        networkDataSourceLazy.get()
                            .likeQuestion(
                                fetchEndpointResult.qaanswersPostUpvote,
                                session,
                                answerId
                            )
                    -1 -> networkDataSourceLazy.get()
                        .unlikeQuestion(
                            fetchEndpointResult.qaanswersPostDownvote,
                            session,
                            answerId
                        )
                    else -> networkDataSourceLazy.get()
                        .deleteQuestion(
                            fetchEndpointResult.qaanswersPostUnvote,
                            session,
                            answerId
                        )
                }

                if (!emitter.isDisposed)
                    emitter.onComplete()
            } catch (e: Exception) {
                if (e is AuthenticateException) {
                    userRepositoryLazy.get().setUserFlag(false).subscribe()
                }
                if (!emitter.isDisposed)
                    emitter.onError(e)
            }
        }
    }

    /**
     * Makes no network call and does not check login. It only records the id locally, and
     * fetchQuestionIds reads the same store back.
     */
    override fun deleteQuestion(questionId: String): Completable = Completable.create { emitter ->
        try {
            // Stores the question id in the local data source
            localDataSourceLazy.get().addString(questionId)

            if (!emitter.isDisposed)
                emitter.onComplete()
        } catch (e: Exception) {
            if (!emitter.isDisposed)
                emitter.onError(e)
        }
    }

    /**
     * Returns the ids that deleteQuestion stored, in the order and with any duplicates the
     * StringListStore gives back.
     */
    override fun fetchQuestionIds(): Single<List<String>> = Single.create { emitter ->
        try {
            val result = localDataSourceLazy.get().getStrings()

            if (!emitter.isDisposed)
                emitter.onSuccess(result)
        } catch (e: Exception) {
            if (!emitter.isDisposed)
                emitter.onError(e)
        }
    }


    /**
     * Posts body as a new answer to questionId through qaanswersPostCreate and emits the string
     * the API returns.
     */
    override fun fetchQuestionText(questionId: String, body: String): Single<String> =
        Single.create { emitter ->
            try {
                val fetchUserResult = userRepositoryLazy.get().fetchCurrentUser().blockingGet()

                if (!fetchUserResult.value.isLoggedIn())
                    throw DomainException("not login")

                val session = fetchUserResult.value?.session
                    ?: throw AuthenticateException()

                var fetchEndpointResult: Endpoint? = null

                try {
                    fetchEndpointResult =
                        settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                }

                val result = networkDataSourceLazy.get()
                    .sendQuestion(
                        fetchEndpointResult.qaanswersPostCreate,
                        session,
                        questionId,
                        body
                    )
                // Fires only after sendQuestion returns without throwing, and before the
                // isDisposed check. The event therefore goes out even when the subscriber has
                // already disposed.
                answerEvents.onNext(questionId)

                if (!emitter.isDisposed)
                    emitter.onSuccess(result)
            } catch (e: Exception) {
                // As in fetchAnswers and voteAnswer, only the missing-session case resets the user
                // flag. API exceptions are passed through untouched.
                if (e is AuthenticateException) {
                    userRepositoryLazy.get().setUserFlag(false).subscribe()
                }
                if (!emitter.isDisposed)
                    emitter.onError(e)
            }
        }
}
