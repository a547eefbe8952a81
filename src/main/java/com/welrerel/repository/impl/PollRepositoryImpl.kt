/*
 * Provides poll data by wrapping blocking lookups of the current user, the configured endpoint and
 * a poll network API inside RxJava Single and Completable creators. Each operation runs these
 * steps synchronously on the subscribing thread, then emits the API result unless the subscriber
 * has already disposed. A failed endpoint lookup falls back to null, which is handed to the
 * getPolls* extension helpers. fetchUserPoll, fetchPoll and votePoll update the user's state on an
 * AuthenticateException before the error is emitted, and votePoll also broadcasts a VotePollEvent
 * through a shared subject.
 */
package com.welrerel.repository.impl

import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.PollRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.PollApi
import com.welrerel.repository.model.Poll
import com.welrerel.repository.model.PollStatus
import com.welrerel.repository.model.UserPoll
import com.welrerel.repository.model.event.VotePollEvent
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.exception.DomainException
import com.welrerel.repository.model.getPollsGetByUser
import com.welrerel.repository.model.getPollsGetByZone
import com.welrerel.repository.model.getPollsGetDetail
import com.welrerel.repository.model.getPollsGetStatusByUser
import com.welrerel.repository.model.getPollsPostUnvote
import com.welrerel.repository.model.getPollsPostVote
import com.welrerel.repository.model.isLoggedIn
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Each dependency sits behind a dagger Lazy, so it is created only when an operation first calls
 * get() on it.
 */
class PollRepositoryImpl(private val networkDataSourceLazy: Lazy<PollApi>,
                         private val settingRepositoryLazy: Lazy<ConfigRepository>,
                         private val userRepositoryLazy: Lazy<UserRepository>) : PollRepository {

    /**
     * This subject is a PublishSubject with no replay, so subscribers see only events pushed after
     * they subscribe. toSerialized delivers onNext calls from different threads one at a time.
     */
    val votePollEvents: Subject<VotePollEvent> =
            PublishSubject.create<VotePollEvent>().toSerialized()

    /**
     * The subject itself is exposed as the Observable, so a late observer misses any vote that was
     * announced before it subscribed.
     */
    override fun observeVoteEvents(): Observable<VotePollEvent> {
        return votePollEvents
    }

    override fun fetchPolls(pollZoneId: String,
                            page: Int,
                            pageSize: Int): Single<List<Poll>> {
        return Single.create { emitter ->
            try {
                // A failure to load the user is tolerated here, so zone polls can still be fetched
                // anonymously with a null session.
                val user = try {
                    userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val endpoint = try {
                    settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                // The session argument is null when there is no user, no user value, or no
                // session.
                val polls = networkDataSourceLazy.get().fetchPolls(
                        endpoint.getPollsGetByZone(),
                        user?.value?.session,
                        pollZoneId,
                        page,
                        pageSize)
                // The emission is skipped once the subscriber has disposed; any exception from the
                // calls above goes to the catch below instead.
                if (!emitter.isDisposed) {
                    emitter.onSuccess(polls)
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun fetchUserPoll(page: Int, pageSize: Int): Single<UserPoll> {
        return Single.create { emitter ->
            try {
                // Unlike fetchPolls, a failed user lookup is not caught here and reaches the
                // subscriber as the error.
                val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                // A logged-out user yields a DomainException, which leaves the user flag
                // untouched. Only a logged-in user with no session reaches the
                // AuthenticateException path.
                if (!user.value.isLoggedIn()) {
                    throw DomainException("not login")
                }
                val session = user.value?.session ?: throw AuthenticateException()
                val endpoint = try {
                    settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val userPoll = networkDataSourceLazy.get().fetchUserPoll(endpoint.getPollsGetByUser(), session, page, pageSize)
                if (!emitter.isDisposed) {
                    emitter.onSuccess(userPoll)
                }
            } catch (e: Exception) {
                // setUserFlag(false) is awaited before the error is emitted, so the flag is
                // already updated when the subscriber sees the failure.
                if (e is AuthenticateException) {
                    userRepositoryLazy.get().setUserFlag(false).blockingAwait()
                }
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }

        }
    }

    override fun fetchPollStatus(pollIds: String): Single<List<PollStatus>> {
        return Single.create { emitter ->
            try {
                val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                // A logged-out user gets an empty list without any network call. An
                // AuthenticateException here is emitted without changing the user's state.
                val pollStatuses =  if (user.value.isLoggedIn()) {
                    val session = user.value?.session ?: throw AuthenticateException()
                    val endpoint = try {
                        settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                    } catch (e: Exception) {
                        null
                    }
                    networkDataSourceLazy.get().fetchPollStatuses(endpoint.getPollsGetStatusByUser(), session, pollIds)
                } else {
                    emptyList()
                }
                if (!emitter.isDisposed) {
                    emitter.onSuccess(pollStatuses)
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun fetchPoll(pollId: String): Single<Poll> {
        return Single.create { emitter ->
            try {
                val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                val endpoint = try {
                    settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val poll = try {
                    // The session may be null, in which case the poll detail is requested without
                    // one.
                    networkDataSourceLazy.get().fetchPoll(endpoint.getPollsGetDetail(), user.value?.session, pollId)
                } catch (e: Exception) {
                    // The API rejected the session: a logged-in user has the flag set to false,
                    // while anyone else is signed out. The exception is then rethrown so the outer
                    // catch emits it.
                    if (e is AuthenticateException) {
                        if (user.value.isLoggedIn()) {
                            userRepositoryLazy.get().setUserFlag(false).blockingAwait()
                        } else {
                            userRepositoryLazy.get().signOut().blockingAwait()
                        }
                    }
                    throw e
                }
                if (!emitter.isDisposed) {
                    emitter.onSuccess(poll)
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun votePoll(pollId: String,
                          optionId: String,
                          vote: Boolean,
                          source: String): Completable {
        // The event is pushed as soon as votePoll is called, before subscription and whatever the
        // network outcome. For example, votePoll("p1", "o2", false, src) emits VotePollEvent("p1",
        // "o2", false) immediately, even if the returned Completable is never subscribed.
        votePollEvents.onNext(VotePollEvent(pollId, optionId, vote))
        return Completable.create { emitter ->
            try {
                val user = userRepositoryLazy.get().fetchCurrentUser().blockingGet()
                if (!user.value.isLoggedIn()) {
                    throw DomainException("not login")
                }
                val session = user.value?.session ?: throw AuthenticateException()
                val endpoint = try {
                    settingRepositoryLazy.get().fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                // When vote is true, the vote endpoint is called through votePoll. When it is
                // false, the unvote endpoint is called through submitPoll.
                if (vote) {
                    networkDataSourceLazy.get().votePoll(endpoint.getPollsPostVote(), session, pollId, optionId, source)
                } else {
                    networkDataSourceLazy.get().submitPoll(endpoint.getPollsPostUnvote(), session, pollId, optionId, source)
                }
                if (!emitter.isDisposed) {
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                // Same handling as fetchUserPoll: setUserFlag(false) is awaited before the error
                // is passed on.
                if (e is AuthenticateException) {
                    userRepositoryLazy.get().setUserFlag(false).blockingAwait()
                }
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }
}
