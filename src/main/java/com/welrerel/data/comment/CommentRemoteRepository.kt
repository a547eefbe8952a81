/*
 * Wraps the remote comment service as the repository's CommentApi: every method runs one request
 * synchronously with execute(), then turns the response into domain models or an exception. A
 * non-2xx status always ends in ApiException carrying the status code. Many endpoints also report
 * failure in the body: a null errorCode or any negative errorCode throws, and certain negative
 * codes become AuthenticateException. Where a content type selects the endpoint, unsupported types
 * throw before any request is made. The only state is the injected service, so calls are
 * independent and can happen in any order.
 */
package com.welrerel.data.comment

import com.welrerel.data.ContentTypeResolver.ContentType
import com.welrerel.repository.api.CommentApi
import com.welrerel.data.comment.CommentApi as CommentService
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.NotificationNews
import com.welrerel.repository.model.SendComment
import com.welrerel.repository.model.TagComment
import com.welrerel.repository.model.TopicCommentDetail
import com.welrerel.repository.model.exception.ApiException
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.exception.DomainException
import com.welrerel.repository.model.message.Message

/**
 * Each public method blocks its caller for the whole request, so callers must run them off any
 * thread that cannot wait. `!!` on a successful body assumes one is present; an empty 2xx body
 * throws NullPointerException rather than ApiException.
 */
class CommentRemoteRepository(private val api: CommentService) : CommentApi {

    /**
     * Five content types share the same argument order and map to their own endpoint; zone and
     * omisId pass through unchanged even when null. Any other ContentType throws DomainException
     * before a request is built.
     */
    override fun fetchCommentsByObject(url: String, objectId: String, zone: String?, page: Int, pageSize: Int, contentType: ContentType, omisId: String?): List<Comment> {

        val response = when (contentType) {
            ContentType.ARTICLE -> api.getArticleComments(url, objectId, page, pageSize, zone, omisId)
            ContentType.VIDEO -> api.getVideoComments(url, objectId, page, pageSize, zone, omisId)
            ContentType.POLL -> api.getPollComments(url, objectId, page, pageSize, zone, omisId)
            ContentType.ANSWER -> api.getAnswerComments(url, objectId, page, pageSize, zone, omisId)
            ContentType.TOPIC -> api.getTopicComments(url, objectId, page, pageSize, zone, omisId)
            else -> throw DomainException("contentType not support")
        }.execute()

        // A non-2xx status skips parsing and reaches the final throw, so a 500 becomes
        // ApiException("error 500").
        if (response.isSuccessful) {
            val data = response.body()!!
            val serverTime = data.serverTime
            // Popular comments come first, then latest, each stamped with the same serverTime. A
            // missing data block or list contributes nothing, and mapNotNull drops entries whose
            // toComment returns null. For example, 2 top comments and 10 normal ones give a list
            // of 12, or 11 if one fails to map.
            val comments = data.data?.topComments?.mapNotNull { it.toComment(Comment.Type.POPULAR, serverTime) } ?: emptyList()
            val normalComments = data.data?.comments?.mapNotNull { it.toComment(Comment.Type.LATEST, serverTime) } ?: emptyList()
            return comments + normalComments
        }
        throw ApiException("error ${response.code()}")
    }

    /**
     * Every content type goes to getTopicReplyComments with the caller's objectType. The
     * popular-then-latest merge is the same as in fetchCommentsByObject.
     */
    override fun fetchCommentsPageByObject(url: String, objectType: Int, objectId: String, zone: String?, page: Int, pageSize: Int, contentType: ContentType, omisId: String?): List<Comment> {

        val response = api.getTopicReplyComments(url, objectType, objectId, page, pageSize, zone, omisId).execute()

        if (response.isSuccessful) {
            val data = response.body()!!
            val serverTime = data.serverTime
            val comments = data.data?.topComments?.mapNotNull { it.toComment(Comment.Type.POPULAR, serverTime) } ?: emptyList()
            val normalComments = data.data?.comments?.mapNotNull { it.toComment(Comment.Type.LATEST, serverTime) } ?: emptyList()
            return comments + normalComments
        }
        throw ApiException("error ${response.code()}")
    }

    /**
     * Unlike the list fetches, this one checks the body's errorCode after a 2xx. A null code
     * throws, and -423 becomes AuthenticateException. Any other negative code throws with the
     * server's message, and zero or above continues.
     */
    override fun fetchComment(url: String, session: String, commentId: String): Comment {
        val response = api.getComment(url, session, commentId).execute()
        if (response.isSuccessful) {
            val data = response.body()!!
            val errorCode = data.errorCode ?: throw ApiException("errorCode is null")
            if (errorCode == -423) throw AuthenticateException()
            if (errorCode < 0) throw ApiException(data.errorMessage ?: "errorMessage is null")
            val serverTime = data.serverTime
            // A missing data block or comment throws instead of returning null, so callers always
            // get a comment marked LATEST.
            return data.data?.comment?.toComment(Comment.Type.LATEST, serverTime) ?: throw ApiException("message is null")
        }
        throw ApiException("error ${response.code()}")
    }

    /**
     * No body errorCode is checked here, so only the HTTP status can fail the call.
     */
    override fun fetchComments(url: String, session: String, page: Int, pageSize: Int): List<Comment> {
        val response = api.getSessionComments(url, session, page, pageSize).execute()
        if (response.isSuccessful) {
            val data = response.body()!!
            val serverTime = data.serverTime
            // A missing data block or list returns an empty list early instead of throwing. In the
            // filter below, a comment with no parent passes the parent test because null is not
            // -1. A comment of status 0 and objectType 5 is kept, but the same comment under a
            // parent with status -1 is dropped.
            val comments = data.data?.comments ?: return emptyList()
            // Skip comments whose own or parent status is -1, and keep only these object types
            return comments.filter { it.status != -1 && it.parent?.status != -1 && it.objectType in listOf(1, 5, 6, 7, 9) }
                    .mapNotNull { it.toComment(Comment.Type.USER, serverTime) }
        }
        throw ApiException("error ${response.code()}")
    }

    /**
     * Same endpoint selection as fetchCommentsByObject but without paging. Unsupported types throw
     * DomainException before any request.
     */
    override fun fetchCommentsByUserAndObj(url: String, session: String, objectId: String, contentType: ContentType): List<Comment> {
        val response = when (contentType) {
            ContentType.ARTICLE -> api.getUserArticleComments(url, session, objectId)
            ContentType.VIDEO -> api.getUserVideoComments(url, session, objectId)
            ContentType.POLL -> api.getUserPollComments(url, session, objectId)
            ContentType.ANSWER -> api.getUserAnswerComments(url, session, objectId)
            ContentType.TOPIC -> api.getUserTopicComments(url, session, objectId)
            else -> throw DomainException("contentType not support")
        }.execute()
        if (response.isSuccessful) {
            val data = response.body()!!
            val serverTime = data.serverTime
            // The filter below matches fetchComments except that every objectType is kept.
            val comments = data.data?.comments ?: return emptyList()
            // Skip comments whose own or parent status is -1
            return comments.filter { it.status != -1 && it.parent?.status != -1 }
                    .mapNotNull { it.toComment(Comment.Type.USER, serverTime) }
        }
        throw ApiException("error ${response.code()}")
    }

    /**
     * Server time is read through getServerTime() here rather than the serverTime property used
     * elsewhere.
     */
    override fun fetchTagComment(url: String, session: String, contentId: String, tagCommentId: String, page: Int, pageSize: Int): TagComment {
        val response = api.getTagComments(url, session, contentId, tagCommentId, page, pageSize).execute()
        if (response.isSuccessful) {
            val data = response.body()!!
            val serverTime = data.getServerTime()
            // If toTagComment returns null, the caller gets a TagComment with three null fields
            // rather than an exception.
            return data.toTagComment(serverTime) ?: TagComment(null, null, null)
        }
        throw ApiException("error ${response.code()}")
    }

    override fun fetchTopicComment(url: String, session: String, zone: String, contentType: Int, contentId: String?): TopicCommentDetail {
        // The object detail is requested only when both conditions hold. contentType 0, or a null
        // or empty contentId, falls back to the zone detail for zone.
        val response = if (contentType > 0 && !contentId.isNullOrEmpty()) {
            api.getObjectDetail(url, session, contentType, contentId).execute()
        } else api.getZoneDetail(url, session, zone).execute()
        if (response.isSuccessful) {
            val data = response.body()!!
            // A response without a topic throws, so a TopicCommentDetail is never null.
            return data.data?.topic?.toTopicCommentDetail() ?: throw ApiException("message is null")
        }
        throw ApiException("error ${response.code()}")
    }

    /**
     * objectId is not sent in the request; it only fills the returned Comment. Every negative
     * errorCode throws ApiException, with no separate authentication case.
     */
    override fun sendComment(url: String, session: String, objectId: String, synopsis: String?, message: String, userId: String, contentType: Int, topicObjectId: String): SendComment {
        val response = api.postObjectComment(url, session, synopsis, message, contentType, topicObjectId).execute()
        if (response.isSuccessful) {
            val data = response.body()!!
            val errorCode = data.errorCode ?: throw ApiException("errorCode is null")
            if (errorCode < 0) throw ApiException(data.errorMessage ?: "errorMessage is null")
            val m = data.data
            // A missing message becomes "", so SendComment always carries a non-null notification
            // text.
            val notifyMessage = m?.message ?: ""
            val commentId = m?.commentId
            // Without a commentId the post still returns normally, as a SendComment with no
            // comment and just the message.
            if (commentId != null) {
                // A commentId without createdDate throws even though the server accepted the post.
                val createdDate = m?.createdDate ?: throw ApiException("creationDate is null")
                // Builds the new comment locally from the request's own text and ids instead of
                // refetching it. createdDate is used as returned, and localTime records the device
                // clock next to serverTime.
                return SendComment(Comment(objectId, null, null, null, null, null, null, null, null, null,
                        null, commentId, message, createdDate, null, userId, null, null, null, 0, emptyList(),
                        parent = null,
                        like = false,
                        type = Comment.Type.USER,
                        serverTime = data.serverTime,
                        localTime = System.currentTimeMillis(),
                        parentId = null
                ), notifyMessage)
            }
            return SendComment(null, notifyMessage)
        }
        throw ApiException("error ${response.code()}")
    }

    /**
     * A reply: repliedId goes to the server, while commentId only becomes parentId of the returned
     * Comment and may be null. errorCode -105 becomes AuthenticateException; other negatives throw
     * ApiException.
     */
    override fun sendComment(url: String, session: String, userId: String, objectId: String, synopsis: String?, message: String, repliedId: String, commentId: String?, contentType: Int, topicObjectId: String): SendComment {
        val response = api.postTagComment(url, session, objectId, synopsis, message, repliedId, contentType, topicObjectId).execute()
        if (response.isSuccessful) {
            val data = response.body()!!
            val errorCode = data.errorCode ?: throw ApiException("errorCode is null")
            if (errorCode == -105) throw AuthenticateException()
            if (errorCode < 0) throw ApiException(data.errorMessage ?: "errorMessage is null")
            val m = data.data
            val notifyMessage = m?.message ?: ""
            val responseCommentId = m?.commentId
            if (responseCommentId != null) {
                val createdDate = m?.createdDate ?: throw ApiException("creationDate is null")
                // createdDate is scaled by 1000 here, so 1500 becomes 1500000. The user id field
                // is filled with "" rather than the userId argument.
                return SendComment(Comment(objectId, null, null, 0L, null, null, null, null,
                        "", "", "", responseCommentId, message, createdDate * 1000, null, "", null,
                        0, 0, 0, emptyList(),
                        parent = null,
                        tagUserName = null,
                        like = false,
                        type = Comment.Type.USER,
                        serverTime = data.serverTime,
                        localTime = System.currentTimeMillis(),
                        parentId = commentId
                ), notifyMessage)
            }
            return SendComment(null, notifyMessage)
        }
        throw ApiException("error ${response.code()}")
    }

    /**
     * Only ARTICLE and VIDEO are handled; any other type throws ApiException, not DomainException,
     * before a request is made. Response handling and the built Comment match the tag-reply
     * variant, including -105 handling and scaling createdDate by 1000.
     */
    override fun sendComment(url: String, session: String, userId: String, objectId: String, synopsis: String?, message: String, contentType: ContentType, repliedId: String, commentId: String?): SendComment {
        val response = when (contentType) {
            ContentType.ARTICLE -> api.postComment(url, session, objectId, synopsis, message, repliedId)
            ContentType.VIDEO -> api.postVideoTagComment(url, session, objectId, synopsis, message, repliedId)
            else -> throw ApiException("not support")
        }.execute()
        if (response.isSuccessful) {
            val data = response.body()!!
            val errorCode = data.errorCode ?: throw ApiException("errorCode is null")
            if (errorCode == -105) throw AuthenticateException()
            if (errorCode < 0) throw ApiException(data.errorMessage ?: "errorMessage is null")
            val m = data.data
            val notifyMessage = m?.message ?: ""
            val responseCommentId = m?.commentId
            if (responseCommentId != null) {
                val createdDate = m?.createdDate ?: throw ApiException("creationDate is null")
                return SendComment(Comment(objectId, null, null, 0L, null, null, null, null,
                        "", "", "", responseCommentId, message, createdDate * 1000, null, "", null,
                        0, 0, 0, emptyList(),
                        parent = null,
                        tagUserName = null,
                        like = false,
                        type = Comment.Type.USER,
                        serverTime = data.serverTime,
                        localTime = System.currentTimeMillis(),
                        parentId = commentId
                ), notifyMessage)
            }
            return SendComment(null, notifyMessage)
        }
        throw ApiException("error ${response.code()}")
    }

    /**
     * A top-level comment on an object: each of the five types has its own post endpoint, and
     * others throw DomainException. As in the first variant, createdDate is kept as returned and
     * every negative errorCode throws ApiException.
     */
    override fun sendComment(url: String, session: String, objectId: String, synopsis: String?, message: String, contentType: ContentType, userId: String): SendComment {
        val response = when (contentType) {
            ContentType.ARTICLE -> api.postContentReply(url, session, objectId, synopsis, message)
            ContentType.VIDEO -> api.postVideoComment(url, session, objectId, synopsis, message)
            ContentType.POLL -> api.postPollComment(url, session, objectId, synopsis, message)
            ContentType.ANSWER -> api.postAnswerComment(url, session, objectId, synopsis, message)
            ContentType.TOPIC -> api.postZoneComment(url, session, objectId, synopsis, message)
            else -> throw DomainException("contentType not support")
        }.execute()
        if (response.isSuccessful) {
            val data = response.body()!!
            val errorCode = data.errorCode ?: throw ApiException("errorCode is null")
            if (errorCode < 0) throw ApiException(data.errorMessage ?: "errorMessage is null")
            val m = data.data
            val notifyMessage = m?.message ?: ""
            val commentId = m?.commentId
            if (commentId != null) {
                val createdDate = m?.createdDate ?: throw ApiException("creationDate is null")
                return SendComment(Comment(objectId, null, null, null, null, null, null, null, null, null,
                        null, commentId, message, createdDate, null, userId, null, null, null, 0, emptyList(),
                        parent = null,
                        like = false,
                        type = Comment.Type.USER,
                        serverTime = data.serverTime,
                        localTime = System.currentTimeMillis(),
                        parentId = null
                ), notifyMessage)
            }
            return SendComment(null, notifyMessage)
        }
        throw ApiException("error ${response.code()}")
    }

    /**
     * Only the HTTP status is checked; the body is never read, so a body-level error code is not
     * seen here.
     */
    override fun deleteComment(url: String, userId: String?, commentId: String) {
        val response = api.deleteComment(url, userId, commentId).execute()
        if (response.isSuccessful) return
        throw ApiException("error ${response.code()}")
    }

    override fun reportComment(url: String, userId: String?, commentId: String) {
        val response = api.cancelCommentLike(url, userId, commentId).execute()
        if (response.isSuccessful) return
        throw ApiException("error ${response.code()}")
    }

    /**
     * After a 2xx, the body's errorCode still decides. Null or negative throws, with -423 reported
     * as AuthenticateException.
     */
    override fun hideComment(url: String, session: String, commentId: String) {
        val response = api.unlikePollComment(url, session, commentId).execute()
        if (response.isSuccessful) {
            val data = response.body()!!
            val errorCode = data.errorCode ?: throw ApiException("errorCode is null")
            if (errorCode == -423) throw AuthenticateException()
            if (errorCode < 0) throw ApiException(data.errorMessage ?: "errorMessage is null")
            return
        }
        throw ApiException("error ${response.code()}")
    }

    /**
     * errorCode -105 becomes AuthenticateException. The two lists map separately, and a missing
     * list becomes empty rather than failing the call.
     */
    override fun fetchNotification(url: String, session: String): NotificationNews {
        val response = api.getSessionInfo(url, session).execute()
        if (response.isSuccessful) {
            val data = response.body()!!
            val errorCode = data.errorCode ?: throw ApiException("err is null")
            if (errorCode == -105) throw AuthenticateException()
            if (errorCode < 0) throw ApiException(data.errorMessage ?: "msg is null")
            val m = data.data
            // Items whose toNotifyNewItem returns null are dropped from each list independently.
            val comments = m?.contents?.mapNotNull { it.toNotifyNewItem() } ?: emptyList()
            val newComments = m?.comments?.mapNotNull { it.toNotifyNewItem() } ?: emptyList()
            return NotificationNews(comments, newComments)
        }
        throw ApiException("error ${response.code()}")
    }

    override fun pinComment(url: String, session: String, commentId: String?) {
        // A null or empty commentId sends a request without any id; otherwise the id goes out with
        // the fixed object type 18.
        val response = if (commentId.isNullOrEmpty()) {
            api.subscribeCommentNotification(url, session).execute()
        } else {
            api.postObjectLike(url, session, 18, commentId).execute()
        }
        if (response.isSuccessful) return
        throw ApiException("error ${response.code()}")
    }

    override fun unpinComment(url: String, session: String, commentId: String?) {
        // Same branch rule as pinComment: null or empty commentId takes the request without an id,
        // otherwise type 18 with the id.
        val response = if (commentId.isNullOrEmpty()) {
            api.unSubscribeCommentNotification(url, session).execute()
        } else {
            api.deleteObjectLike(url, session, 18, commentId).execute()
        }
        if (response.isSuccessful) return
        throw ApiException("error ${response.code()}")
    }

    override fun fetchMessages(url: String, session: String): List<Message> {
        val response = api.getUserMessages(url, session).execute()
        if (response.isSuccessful) {
            val data = response.body()!!
            val errorCode = data.errorCode ?: throw ApiException("err is null")
            // Server time is scaled by 1000 before mapping, and null stays null; for example, 1500
            // becomes 1500000.
            val serverTime = data.serverTime?.times(1000)
            // These errorCode checks come after serverTime is read, but nothing is mapped before
            // them, so a failing body still throws before any message is built.
            if (errorCode == -105) throw AuthenticateException()
            if (errorCode < 0) throw ApiException(data.errorMessage ?: "msg is null")
            val messages = data.data?.messages?.mapNotNull { it.toMessage(serverTime) }
                    ?: emptyList()
            // sortedWith returns a new stable-sorted list, so messages with equal dates keep the
            // server's order.
            return messages.sortedWith(MessageDateComparator)
        }
        throw ApiException("error ${response.code()}")
    }

    override fun likeComment(url: String, session: String, objectType: Int, object_id: String) {
        val response = api.unlikeObject(url, session, objectType, object_id).execute()
        if (response.isSuccessful) return
        throw ApiException("error ${response.code()}")
    }

    override fun unlikeComment(url: String, session: String, objectType: Int, object_id: String) {
        val response = api.likePollObject(url, session, objectType, object_id).execute()
        if (response.isSuccessful) return
        throw ApiException("error ${response.code()}")
    }

    override fun blockUser(url: String, session: String, message_ids: String) {
        val response = api.deleteMessages(url, session, message_ids).execute()
        if (response.isSuccessful) return
        throw ApiException("error ${response.code()}")
    }

    override fun unblockUser(url: String, session: String, message_ids: String) {
        val response = api.markMessagesRead(url, session, message_ids).execute()
        if (response.isSuccessful) return
        throw ApiException("error ${response.code()}")
    }

    // Newest messages first
    private object MessageDateComparator : Comparator<Message> {
        /**
         * Delegates so that compareByDate can also be called directly with the same ordering.
         */
        override fun compare(o1: Message, o2: Message): Int {
            return compareByDate(o1, o2)
        }

        /**
         * Returns -1 when o1 is later, which puts o1 first. For dates 5 and 9, compare returns 1
         * and 9 sorts ahead of 5. Equal dates return 0 and keep their order.
         */
        fun compareByDate(o1: Message, o2: Message): Int {
            return when {
                o1.date > o2.date -> -1
                o1.date < o2.date -> 1
                else -> 0

            }
        }
    }
}
