/*
 * Implements the comment repository by combining the current user's session from UserRepository, a
 * server endpoint from ConfigRepository, remote calls through CommentApi and local state in
 * CommentNotificationStore. Most operations are wrapped in Single.create or Completable.create. On
 * each subscription they block on the user and endpoint lookups and make a direct network call,
 * sometimes passing the result through the local store's filter. They then emit success or error
 * only while the subscriber is still attached. Successful posts, likes and hides also publish
 * events on three serialized PublishSubjects, which observers reach through the observe*Events
 * methods.
 */
package com.welrerel.repository.impl

import dagger.Lazy
import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.repository.CommentRepository
import com.welrerel.repository.ConfigRepository
import com.welrerel.repository.UserRepository
import com.welrerel.repository.api.CommentApi
import com.welrerel.repository.api.CommentNotificationStore
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.NotificationNews
import com.welrerel.repository.model.SendComment
import com.welrerel.repository.model.TagComment
import com.welrerel.repository.model.TopicCommentDetail
import com.welrerel.repository.model.isLoggedIn
import com.welrerel.repository.model.getCommentsGetDetail
import com.welrerel.repository.model.getCommentsGetByObj
import com.welrerel.repository.model.getCommentsGetByUser
import com.welrerel.repository.model.getCommentsGetByUserAndObj
import com.welrerel.repository.model.getGetTagComment
import com.welrerel.repository.model.getGetTopicCommentDetail
import com.welrerel.repository.model.getCommentsPostCreate
import com.welrerel.repository.model.getNotifyNew
import com.welrerel.repository.model.getCommentsPostLike
import com.welrerel.repository.model.getCommentsPostUnlike
import com.welrerel.repository.model.getCommentsPostDelete
import com.welrerel.repository.model.getMessagesPostSub
import com.welrerel.repository.model.getMessagesPostUnsub
import com.welrerel.repository.model.getMessagesByUser
import com.welrerel.repository.model.getSubscribeMessage
import com.welrerel.repository.model.getUnSubscribeMessage
import com.welrerel.repository.model.getMarkMessageViewed
import com.welrerel.repository.model.getDeleteMessage
import com.welrerel.repository.model.event.DeleteCommentEvent
import com.welrerel.repository.model.event.LikeCommentEvent
import com.welrerel.repository.model.event.SendCommentEvent
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.exception.DomainException
import com.welrerel.repository.model.message.Message

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import timber.log.Timber

/**
 * Each dependency arrives as a dagger Lazy, so no collaborator is created until a method first
 * touches it. Construction therefore has no side effects on the other repositories.
 */
class CommentRepositoryImpl(
    private val _NetworkDataSourceLazy: Lazy<CommentApi>,
    private val _LocalDataSourceLazy: Lazy<CommentNotificationStore>,
    private val _SettingRepositoryLazy: Lazy<ConfigRepository>,
    private val _UserRepositoryLazy: Lazy<UserRepository>
) : CommentRepository {
    /**
     * Resolved through Lazy.get() on every access. A dagger Lazy hands back the same instance on
     * each call, so repeated reads inside one operation hit one CommentApi. The three getters
     * below work the same way.
     */
    private val networkDataSource: CommentApi
        get() = _NetworkDataSourceLazy.get()
    private val localDataSource: CommentNotificationStore
        get() = _LocalDataSourceLazy.get()
    private val settingRepository: ConfigRepository
        get() = _SettingRepositoryLazy.get()
    private val userRepository: UserRepository
        get() = _UserRepositoryLazy.get()

    /**
     * toSerialized makes onNext calls safe when different subscriptions emit from different
     * threads. A PublishSubject keeps nothing, so only observers subscribed at the moment of
     * emission receive a like event; later subscribers never see earlier ones.
     */
    private val likeCommentSubject: Subject<LikeCommentEvent> = PublishSubject.create<LikeCommentEvent>().toSerialized()
    /**
     * Exposes the subject itself, not a read-only Observable. Any caller holding this property can
     * therefore push events into it as well as listen.
     */
    val likeCommentSubjectGetter: Subject<LikeCommentEvent>
        get() = likeCommentSubject

    private val sendCommentSubject: Subject<SendCommentEvent> = PublishSubject.create<SendCommentEvent>().toSerialized()
    val sendCommentSubjectGetter: Subject<SendCommentEvent>
        get() = sendCommentSubject

    /**
     * Hands out the send subject typed as an Observable, so it is hot and shared. Within this
     * class it only ever receives onNext; it is never completed or errored here.
     */
    override fun observeSendEvents(): Observable<SendCommentEvent> {
        return sendCommentSubjectGetter
    }

    override fun observeLikeEvents(): Observable<LikeCommentEvent> {
        return likeCommentSubjectGetter
    }

    /**
     * Carries the events emitted by sendComment. It is serialized and non-replaying, like the
     * other two subjects.
     */
    private val deleteCommentSubject: Subject<DeleteCommentEvent> = PublishSubject.create<DeleteCommentEvent>().toSerialized()
    val deleteCommentSubjectGetter: Subject<DeleteCommentEvent>
        get() = deleteCommentSubject

    override fun observeDeleteEvents(): Observable<DeleteCommentEvent> {
        return deleteCommentSubjectGetter
    }

    /**
     * Picks between two CommentApi.sendComment overloads. An empty or null image, or a content
     * type of POLL or ANSWER, takes the shorter overload, which carries no image or extra and has
     * the user id last. For example, a POLL with image "x" still goes the short way and the image
     * is not sent. Every other case uses the overload that carries userId, image and extra.
     */
    override fun postComment(objectId: String, quoteId: String?, message: String, contentType: ContentType, image: String?, extra: String?): Single<String> {
        return Single.create<String> { subscriber ->
            try {
                // Blocks the subscribing thread until the current user arrives. Subscribe on a
                // background scheduler, or this call and the network call below will run on the
                // caller's thread.
                val user = userRepository.fetchCurrentUser().blockingGet()
                // A logged-out user, a missing userId or a missing session each end the Single
                // with DomainException("not login") through the catch block. No network call
                // happens in those cases.
                if (!isLoggedIn(user.value)) throw DomainException("not login")
                val userId = user.value?.userId ?: throw DomainException("not login")
                val sessionId = user.value?.session ?: throw DomainException("not login")
                // A failure to read the endpoint is swallowed and becomes null. That nullable
                // value goes straight to the URL-building extension below, so the endpoint error
                // itself never reaches the subscriber.
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val result: SendComment = if (image.isNullOrEmpty()
                    || contentType == ContentType.POLL
                    || contentType == ContentType.ANSWER) networkDataSource.sendComment(
                    endpoint.getCommentsPostCreate(),
                    sessionId, objectId, quoteId, message, contentType, user.value!!.userId)
                else networkDataSource.sendComment(
                    endpoint.getCommentsPostCreate(),
                    sessionId, userId, objectId, quoteId, message, contentType, image, extra)
                // The event goes out only when the server response contains a comment. The comment
                // is stamped with the current user's avatar, id and name. Subject observers get it
                // synchronously, before the caller's onSuccess below.
                result.comment?.let {
                    sendCommentSubject.onNext(SendCommentEvent(it.withUser(user.value!!.avatar, user.value!!.userId, user.value!!.name), quoteId))
                }
                // The Single yields the server's message text, not the created comment. Callers
                // that need the comment must listen on observeSendEvents.
                if (!subscriber.isDisposed) subscriber.onSuccess(result.message)
            } catch (e: Exception) {
                // Checking isDisposed avoids calling onError after disposal. RxJava 2 would
                // otherwise send that error to the global RxJavaPlugins handler.
                if (!subscriber.isDisposed) {
                    subscriber.onError(e)
                }
            }
        }
    }

    /**
     * Same login checks, endpoint fallback and event publishing as postComment. Here the overload
     * choice depends only on whether image is null or empty, and both overloads also carry
     * position and topicObjectId. Content type is not a parameter.
     */
    override fun postReply(objectId: String, quoteId: String?, message: String, image: String?, extra: String?, position: Int, topicObjectId: String): Single<String> {
        return Single.create<String> { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                if (!isLoggedIn(user.value)) throw DomainException("not login")
                val userId = user.value?.userId ?: throw DomainException("not login")
                val sessionId = user.value?.session ?: throw DomainException("not login")
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val result: SendComment = if (image.isNullOrEmpty())
                    networkDataSource.sendComment(
                        endpoint.getCommentsPostCreate(),
                        sessionId, objectId, quoteId, message, user.value!!.userId, position, topicObjectId)
                else networkDataSource.sendComment(
                    endpoint.getCommentsPostCreate(),
                    sessionId, userId, objectId, quoteId, message, image, extra, position, topicObjectId)
                result.comment?.let {
                    sendCommentSubject.onNext(SendCommentEvent(it.withUser(user.value!!.avatar, user.value!!.userId, user.value!!.name), quoteId))
                }
                if (!subscriber.isDisposed) subscriber.onSuccess(result.message)
            } catch (e: Exception) {
                if (!subscriber.isDisposed) {
                    subscriber.onError(e)
                }
            }
        }
    }

    /**
     * Needs no user or session. The endpoint lookup sits outside the try, but its own catch
     * already turns failures into null. The page is requested with the "newest" sort, and the
     * result passes through the local filter before it is emitted.
     */
    override fun fetchCommentsPage(pollId: Int, objectId: String, commentId: String, page: Int, size: Int, contentType: ContentType): Single<List<Comment>> {
        return Single.create<List<Comment>> { subscriber ->
            val endpoint = try {
                settingRepository.fetchEndpoint().blockingGet()
            } catch (e: Exception) {
                null
            }
            try {
                val result = networkDataSource.fetchCommentsPageByObject(endpoint.getCommentsGetByObj(), pollId, objectId, commentId, page, size, contentType, "newest")
                val filtered = result.let(localDataSource::filterComments)
                if (!subscriber.isDisposed) subscriber.onSuccess(filtered)
            } catch (e: Exception) {
                if (!subscriber.isDisposed) subscriber.onError(e)
            }
        }
    }

    /**
     * Asks for a page of an object's comments with a null commentId and a null sort value, then
     * applies the same local filter as the other list fetches.
     */
    override fun fetchRepliesPage(objectId: String, page: Int, size: Int, contentType: ContentType): Single<List<Comment>> {
        return Single.create<List<Comment>> { subscriber ->
            val endpoint = try {
                settingRepository.fetchEndpoint().blockingGet()
            } catch (e: Exception) {
                null
            }
            try {
                val result = networkDataSource.fetchCommentsByObject(endpoint.getCommentsGetByObj(), objectId, null, page, size, contentType, null)
                val filtered = result.let(localDataSource::filterComments)
                if (!subscriber.isDisposed) subscriber.onSuccess(filtered)
            } catch (e: Exception) {
                if (!subscriber.isDisposed) subscriber.onError(e)
            }
        }
    }

    /**
     * Differs from fetchRepliesPage only in passing a commentId and the "newest" sort to
     * fetchCommentsByObject.
     */
    override fun fetchTagComments(objectId: String, commentId: String, page: Int, size: Int, contentType: ContentType): Single<List<Comment>> {
        return Single.create<List<Comment>> { subscriber ->
            val endpoint = try {
                settingRepository.fetchEndpoint().blockingGet()
            } catch (e: Exception) {
                null
            }
            try {
                val result = networkDataSource.fetchCommentsByObject(endpoint.getCommentsGetByObj(), objectId, commentId, page, size, contentType, "newest")
                val filtered = result.let(localDataSource::filterComments)
                if (!subscriber.isDisposed) subscriber.onSuccess(filtered)
            } catch (e: Exception) {
                if (!subscriber.isDisposed) subscriber.onError(e)
            }
        }
    }

    /**
     * A logged-out or missing user is not an error here: the Single succeeds with an all-null
     * TagComment. Only a logged-in user with no session fails, with AuthenticateException.
     */
    override fun fetchTagComment(contentId: String, tagCommentId: String, page: Int, size: Int): Single<TagComment> {
        return Single.create<TagComment> { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                val result = if (user.value != null && isLoggedIn(user.value)) {
                    val endpoint = try {
                        settingRepository.fetchEndpoint().blockingGet()
                    } catch (e: Exception) {
                        null
                    }
                    val sessionId = user.value?.session ?: throw AuthenticateException()
                    networkDataSource.fetchTagComment(endpoint.getGetTagComment(), sessionId, contentId, tagCommentId, page, size)
                } else TagComment(null, null, null)
                if (!subscriber.isDisposed) subscriber.onSuccess(result)
            } catch (e: Exception) {
                if (!subscriber.isDisposed) subscriber.onError(e)
            }
        }
    }

    /**
     * There is no isLoggedIn check. Any user value with a non-null session is enough, and a
     * missing session fails with AuthenticateException before the endpoint is read.
     */
    override fun fetchComment(commentId: String): Single<Comment> {
        return Single.create<Comment> { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                val sessionId = user.value?.session ?: throw AuthenticateException()
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val result = networkDataSource.fetchComment(endpoint.getCommentsGetDetail(), sessionId, commentId)
                if (!subscriber.isDisposed) subscriber.onSuccess(result)
            } catch (e: Exception) {
                if (!subscriber.isDisposed) subscriber.onError(e)
            }
        }
    }

    /**
     * Returns the current user's own comments after local filtering. A logged-out user gets an
     * empty list as a success, not an error.
     */
    override fun fetchComments(page: Int, size: Int): Single<List<Comment>> {
        return Single.create<List<Comment>> { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                val result = if (user.value != null && isLoggedIn(user.value)) {
                    val sessionId = user.value?.session ?: throw AuthenticateException()
                    val endpoint = try {
                        settingRepository.fetchEndpoint().blockingGet()
                    } catch (e: Exception) {
                        null
                    }
                    val comments = networkDataSource.fetchComments(endpoint.getCommentsGetByUser(), sessionId, page, size)
                    comments.let(localDataSource::filterComments)
                } else emptyList()
                if (!subscriber.isDisposed) subscriber.onSuccess(result)
            } catch (e: Exception) {
                if (!subscriber.isDisposed) subscriber.onError(e)
            }
        }
    }

    /**
     * Each comment's replies are reordered by negated date, so larger dates come first. For
     * example, reply dates 100, 300 and 200 sort on keys -100, -300 and -200, which gives the
     * order 300, 200, 100. The top-level list keeps the server's order after filtering.
     */
    override fun fetchCommentsOf(objectId: String, contentType: ContentType): Single<List<Comment>> {
        return Single.create<List<Comment>> { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                val result = if (user.value != null && isLoggedIn(user.value)) {
                    val sessionId = user.value?.session ?: throw AuthenticateException()
                    val endpoint = try {
                        settingRepository.fetchEndpoint().blockingGet()
                    } catch (e: Exception) {
                        null
                    }
                    // newest replies first
                    networkDataSource.fetchCommentsByUserAndObj(endpoint.getCommentsGetByUserAndObj(), sessionId, objectId, contentType)
                        .let(localDataSource::filterComments)
                        .map { it.withReplies(it.replies.sortedBy { reply -> -reply.date }) }
                } else emptyList()
                if (!subscriber.isDisposed) subscriber.onSuccess(result)
            } catch (e: Exception) {
                if (!subscriber.isDisposed) subscriber.onError(e)
            }
        }
    }

    /**
     * Unlike fetchComment, this reads the endpoint before checking the session. A missing session
     * still fails with AuthenticateException, and a null commentId is passed through unchanged.
     */
    override fun fetchCommentDetail(zone: String, topicId: Int, commentId: String?): Single<TopicCommentDetail> {
        return Single.create<TopicCommentDetail> { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val sessionId = user.value?.session ?: throw AuthenticateException()
                val result = networkDataSource.fetchTopicComment(endpoint.getGetTopicCommentDetail(), sessionId, zone, topicId, commentId)
                if (!subscriber.isDisposed) subscriber.onSuccess(result)
            } catch (error: Exception) {
                if (!subscriber.isDisposed) subscriber.onError(error)
            }
        }
    }

    /**
     * Purely local: it returns the store's titles and involves no user or network. The emitter is
     * named t here, but the disposal guard is the same.
     */
    override fun fetchTopicNames(): Single<List<String>> {
        return Single.create<List<String>> { t ->
            try {
                val result = localDataSource.getTitles()
                if (!t.isDisposed) t.onSuccess(result)
            } catch (error: Exception) {
                if (!t.isDisposed) t.onError(error)
            }
        }
    }

    /**
     * Requires a logged-in user with a session. It calls CommentApi.likeComment on the
     * subscribe-message endpoint with the numeric id and object_id, and completes once that call
     * returns. No event is published.
     */
    override fun reportComment(id: Int, object_id: String): Completable {
        return Completable.create { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                if (!isLoggedIn(user.value)) throw DomainException("not login")
                val sessionId = user.value?.session ?: throw DomainException("not login")
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                networkDataSource.likeComment(endpoint.getSubscribeMessage(), sessionId, id, object_id)
                if(!subscriber.isDisposed) subscriber.onComplete()
            } catch (e: Exception) {
                if(!subscriber.isDisposed) subscriber.onError(e)
            }
        }
    }

    /**
     * Calls localDataSource.setUnread(commentId, isLiked) before touching the network. If a
     * network call below throws, that local change stays in place and no LikeCommentEvent is sent.
     * The remote calls are keyed by userId rather than by session.
     */
    override fun setCommentLiked(commentId: String, isLiked: Boolean): Completable {
        return Completable.create { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                if (!isLoggedIn(user.value)) throw DomainException("not login")
                val userId = user.value?.userId ?: throw DomainException("not login")
                localDataSource.setUnread(commentId, isLiked)
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                // When true, the like endpoint goes to CommentApi.deleteComment. When false, the
                // unlike endpoint goes to CommentApi.reportComment.
                if (isLiked) {
                    networkDataSource.deleteComment(endpoint.getCommentsPostLike(), userId, commentId)
                } else {
                    networkDataSource.reportComment(endpoint.getCommentsPostUnlike(), userId, commentId)
                }
                // Published only after the remote call returned without throwing, so observers see
                // the state the server accepted.
                likeCommentSubject.onNext(LikeCommentEvent(commentId, isLiked))
                if(!subscriber.isDisposed) subscriber.onComplete()
            } catch (e: Exception) {
                if(!subscriber.isDisposed) subscriber.onError(e)
            }
        }
    }

    /**
     * Requires a logged-in session. It calls CommentApi.pinComment on the messages-subscribe
     * endpoint and passes the nullable commentId through as is. No event is published.
     */
    override fun unlikeComment(commentId: String?): Completable {
        return Completable.create { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                if (!isLoggedIn(user.value)) throw DomainException("not login")
                val sessionId = user.value?.session ?: throw DomainException("not login")
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                networkDataSource.pinComment(endpoint.getMessagesPostSub(), sessionId, commentId)
                if(!subscriber.isDisposed) subscriber.onComplete()
            } catch (error: Exception) {
                if(!subscriber.isDisposed) subscriber.onError(error)
            }
        }
    }

    /**
     * Mirrors unlikeComment, but calls CommentApi.unpinComment on the messages-unsubscribe
     * endpoint.
     */
    override fun deleteCommentsOf(commentId: String?): Completable {
        return Completable.create { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                if (!isLoggedIn(user.value)) throw DomainException("not login")
                val sessionId = user.value?.session ?: throw DomainException("not login")
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                networkDataSource.unpinComment(endpoint.getMessagesPostUnsub(), sessionId, commentId)
                if(!subscriber.isDisposed) subscriber.onComplete()
            } catch (error: Exception) {
                if(!subscriber.isDisposed) subscriber.onError(error)
            }
        }
    }

    /**
     * Calls CommentApi.hideComment on the delete endpoint with only the session and commentId. The
     * other arguments are used only to build the DeleteCommentEvent.
     */
    override fun sendComment(contentId: String, commentId: String, title: String?, contentType: ContentType): Completable {
        return Completable.create { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                if (!isLoggedIn(user.value)) throw DomainException("not login")
                val sessionId = user.value?.session ?: throw DomainException("not login")
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                networkDataSource.hideComment(endpoint.getCommentsPostDelete(), sessionId, commentId)
                // Emitted after the remote call succeeds and before completion. contentId, title
                // and contentType let observers find and update the affected content.
                deleteCommentSubject.onNext(DeleteCommentEvent(contentId, commentId, title, contentType))
                if(!subscriber.isDisposed) subscriber.onComplete()
            } catch (error: Exception) {
                if(!subscriber.isDisposed) subscriber.onError(error)
            }
        }
    }

    /**
     * The ids arrive as a single string and go unchanged to CommentApi.blockUser on the
     * mark-viewed endpoint.
     */
    override fun markNotificationRead(message_ids: String): Completable {
        return Completable.create { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                if (!isLoggedIn(user.value)) throw DomainException("not login")
                val sessionId = user.value?.session ?: throw DomainException("not login")
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                networkDataSource.blockUser(endpoint.getMarkMessageViewed(), sessionId, message_ids)
                if(!subscriber.isDisposed) subscriber.onComplete()
            } catch (error: Exception) {
                if(!subscriber.isDisposed) subscriber.onError(error)
            }
        }
    }

    /**
     * Sends the message ids to CommentApi.unblockUser on the delete-message endpoint. It needs the
     * same login and session checks as the other write calls.
     */
    override fun blockCommenter(message_ids: String): Completable {
        return Completable.create { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                if (!isLoggedIn(user.value)) throw DomainException("not login")
                val sessionId = user.value?.session ?: throw DomainException("not login")
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                networkDataSource.unblockUser(endpoint.getDeleteMessage(), sessionId, message_ids)
                if(!subscriber.isDisposed) subscriber.onComplete()
            } catch (error: Exception) {
                if(!subscriber.isDisposed) subscriber.onError(error)
            }
        }
    }

    /**
     * Local only: it updates the flags for msgId in the store without any login check or network
     * call.
     */
    override fun setCommentFlags(msgId: String, isViewed: Boolean, isRead: Boolean): Completable {
        return Completable.create { subscriber ->
            try {
                localDataSource.setUnread(msgId, isViewed, isRead)
                if(!subscriber.isDisposed) subscriber.onComplete()
            } catch (error: Exception) {
                if(!subscriber.isDisposed) subscriber.onError(error)
            }
        }
    }

    /**
     * Needs a logged-in user. Not being logged in raises DomainException, while a missing session
     * raises AuthenticateException.
     */
    override fun observeNotifications(): Single<NotificationNews> {
        return Single.create<NotificationNews> { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                if (!isLoggedIn(user.value)) throw DomainException("not login")
                val sessionId = user.value?.session ?: throw AuthenticateException()
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                // Fetches the latest notifications from the server and stores them before reading
                // the store's latest notification. That stored notification is the reference list
                // for the new/old comparison below. The order matters: the save must happen before
                // that read.
                val latestNote = networkDataSource.fetchNotification(endpoint.getNotifyNew(), sessionId)
                localDataSource.saveNotification(latestNote)
                val existingNote = localDataSource.getLatestNotification()
                // Logs the sizes of the reference lists at debug level.
                Timber.d("jdoe notificationViewed ${existingNote.comments.size} ${existingNote.contents.size}")
                // keep only items that are not among the already viewed ones
                val filteredNew = NotificationNews(
                    latestNote.contents.filter { item -> existingNote.contents.all { it.messageId != item.messageId } },
                    latestNote.comments.filter { item -> existingNote.comments.all { it.objectId != item.objectId } }
                )
                // Contents are matched by messageId and comments by objectId. For example, fetched
                // content ids [a, b] against stored [b] leave only [a]. Each item is checked
                // against the whole stored list.
                if(!subscriber.isDisposed) subscriber.onSuccess(filteredNew)
            } catch (error: Exception) {
                if(!subscriber.isDisposed) subscriber.onError(error)
            }
        }
    }

    /**
     * Applies the same comparison as observeNotifications, but both sides come from the store. No
     * login, session or network is involved.
     */
    override fun observeNotificationNews(): Single<NotificationNews> {
        return Single.create<NotificationNews> { subscriber ->
            try {
                val latestNote = localDataSource.getNotification()
                val existingNote = localDataSource.getLatestNotification()
                val filteredNew = NotificationNews(
                    latestNote.contents.filter { item -> existingNote.contents.all { it.messageId != item.messageId } },
                    latestNote.comments.filter { item -> existingNote.comments.all { it.objectId != item.objectId } }
                )
                if (!subscriber.isDisposed) subscriber.onSuccess(filteredNew)
            } catch (error: Exception) {
                if (!subscriber.isDisposed) subscriber.onError(error)
            }
        }
    }

    /**
     * Runs synchronously rather than as an Rx type. Any exception from the store's clear is
     * silently dropped.
     */
    override fun clearAllComments() {
        try {
            localDataSource.clear()
        } catch (e: Exception) {
        }
    }

    /**
     * Synchronous: store exceptions propagate to the caller. It removes every content and comment
     * entry whose messageId equals the argument and saves the result. For example, ids [m1, m2]
     * with m1 leave [m2]. The comparison in observeNotifications keys comments by objectId, but
     * this filter keys them by messageId.
     */
    override fun clearCommentCache(messageId: String) {
        val notification = localDataSource.getNotification()
        val newNotification = NotificationNews(
            notification.contents.filter { it.messageId != messageId },
            notification.comments.filter { it.messageId != messageId }
        )
        localDataSource.saveNotification(newNotification)
    }

    /**
     * Requires a logged-in session. It calls CommentApi.unlikeComment on the unsubscribe-message
     * endpoint with id and object_id, and publishes no event.
     */
    override fun deleteComment(id: Int, object_id: String): Completable {
        return Completable.create { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                if (!isLoggedIn(user.value)) throw DomainException("not login")
                val sessionId = user.value?.session ?: throw DomainException("not login")
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                networkDataSource.unlikeComment(endpoint.getUnSubscribeMessage(), sessionId, id, object_id)
                if(!subscriber.isDisposed) subscriber.onComplete()
            } catch (error: Exception) {
                if(!subscriber.isDisposed) subscriber.onError(error)
            }
        }
    }

    /**
     * Needs only a non-null session, not an isLoggedIn check. It returns the server's message list
     * as is, with no local filtering.
     */
    override fun observeMessages(): Single<List<Message>> {
        return Single.create<List<Message>> { subscriber ->
            try {
                val user = userRepository.fetchCurrentUser().blockingGet()
                val sessionId = user.value?.session ?: throw AuthenticateException()
                val endpoint = try {
                    settingRepository.fetchEndpoint().blockingGet()
                } catch (e: Exception) {
                    null
                }
                val result = networkDataSource.fetchMessages(endpoint.getMessagesByUser(), sessionId)
                if(!subscriber.isDisposed) subscriber.onSuccess(result)
            } catch (error: Exception) {
                if(!subscriber.isDisposed) subscriber.onError(error)
            }
        }
    }
}
