/*
 * Exposes the comment-notification fetch as a Single that resolves the current user, requires a
 * logged-in user with a session, and then calls the network API with that session. Both
 * collaborators are dagger Lazy, so they are only obtained when the Single is subscribed.
 */
package com.welrerel.repository.impl

import dagger.Lazy
import com.welrerel.repository.CommentNotificationRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.CommentNotificationApi
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.exception.DomainException
import com.welrerel.repository.model.isLoggedIn
import io.reactivex.Single

class CommentNotificationRepositoryImpl(_NetworkDataSourceLazy: Lazy<CommentNotificationApi>,
                                        _UserRepositoryLazy: Lazy<UserRepository>): CommentNotificationRepository {

    private val networkDataSource: Lazy<CommentNotificationApi> = _NetworkDataSourceLazy
    private val userRepository: Lazy<UserRepository> = _UserRepositoryLazy

    override fun fetchCommentNotification(): Single<Optional<CommentNotification>> {
        return Single.create { emitter ->
            try {
                // blockingGet waits on whichever thread subscribes, and any error from the user
                // fetch is thrown here and reaches the catch below.
                val u = userRepository.get().fetchCurrentUser().blockingGet()
                if (!u.value.isLoggedIn()) {
                    throw DomainException("not login")
                }

                // A failed login check and a missing session raise different exception types.
                val s = u.value?.session ?: throw AuthenticateException()
                val comment = networkDataSource.get().fetchCommentNotification(s)

                if (!emitter.isDisposed){
                    emitter.onSuccess(Optional(comment))
                }
            } catch (ex: Exception){
                if (!emitter.isDisposed){
                    emitter.onError(ex)
                }
            }
        }
    }
}
