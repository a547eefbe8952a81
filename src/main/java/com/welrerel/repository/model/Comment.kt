/*
 * Models a comment with the object it was posted on, that object's publisher, the comment's author
 * and its replies. Getters turn raw second timestamps and nullable counts into milliseconds and
 * zero defaults. Every property is a val, so the with methods return changed copies.
 * getContentComment turns the commented object into a CommentContent, and getTime formats the
 * comment's age. Identity rests on commentId alone.
 */
package com.welrerel.repository.model

import android.content.Context
import android.text.format.DateUtils
import com.welrerel.app.util.TimeUtil
import com.welrerel.data.ContentTypeResolver
import com.welrerel.feature.comment.CommentContent

class Comment(val objectId: String,
              val objectTitle: String?,
              val objectAvatar: String?,
              private val rawObjectDate: Long?,
              val objectType: Int?,
              val objectUrl: String?,
              val originalUrl: String?,
              val publisherId: Int?,
              val publisherZone: String?,
              val publisherName: String?,
              val publisherIcon: String?,
              val commentId: String,
              val comment: String,
              private val rawDate: Long?,
              val userAvatar: String?,
              val userId: String?,
              val userName: String?,
              private val rawLikeCount: Int?,
              private val rawReplyCount: Int?,
              val status: Int,
              val replies: List<Comment>,
              val parentId: String? = null,
              val parent: Comment? = null,
              val taggedComment: Comment? = null,
              val like: Boolean,
              val type: Type,
              val serverTime: Long?,
              val localTime: Long?,
              val tagUserName: String? = null
) {
    enum class Type {
        POPULAR, LATEST, USER
    }

    /**
     * Both dates multiply raw seconds by 1000, and a null raw value gives 0; for example, rawDate
     * 1_650 yields 1_650_000.
     */
    val objectDate: Long
        get() = (rawObjectDate ?: 0L) * 1000

    val date: Long
        get() = (rawDate ?: 0L) * 1000

    /**
     * contentType treats a missing objectType as 1, while getContentComment resolves the raw
     * objectType and falls back to ARTICLE instead.
     */
    val contentType: Int
        get() = objectType ?: 1

    val likeCount: Int
        get() = rawLikeCount ?: 0

    val replyCount: Int
        get() = rawReplyCount ?: 0

    /**
     * The type comes from the resolver, or ARTICLE when it returns null, and objectDate is passed
     * in milliseconds. The id string joins publisherId and objectId; for example, 7 and abc give
     * reply-cmt_7_abc, and a null publisherId puts the text null there.
     */
    fun getContentComment(contentTypeBuillder: ContentTypeResolver): CommentContent {
        return CommentContent(objectId,
                contentTypeBuillder.resolveType(objectType) ?: ContentTypeResolver.ContentType.ARTICLE,
                null,
                null,
                publisherId,
                publisherZone,
                publisherName,
                publisherIcon,
                objectUrl,
                originalUrl,
                objectTitle,
                null,
                emptyList(),
                objectDate,
                "reply-cmt_${publisherId}_$objectId",
                null,
                serverTime,
                localTime)
    }

    /**
     * Copies every field but like. Unlike withReplies and withUser, parentId is passed, so the
     * copy keeps the original parentId.
     */
    fun withLike(like: Boolean): Comment {
        return Comment(objectId, objectTitle, objectAvatar, rawObjectDate, objectType, objectUrl, originalUrl, publisherId, publisherZone, publisherName, publisherIcon, commentId, comment, rawDate, userAvatar, userId, userName, rawLikeCount, rawReplyCount, status, replies, parentId = parentId, parent = parent, taggedComment = taggedComment, like = like, type = type, serverTime = serverTime, localTime = localTime, tagUserName = tagUserName)
    }

    /**
     * Only the replies list changes, and replyCount still reads rawReplyCount, so it is not
     * recomputed from the new list.
     */
    fun withReplies(replies: List<Comment>): Comment {
        return Comment(objectId, objectTitle, objectAvatar, rawObjectDate, objectType, objectUrl, originalUrl, publisherId, publisherZone, publisherName, publisherIcon, commentId, comment, rawDate, userAvatar, userId, userName, rawLikeCount, rawReplyCount, status, replies, parent = parent, taggedComment = taggedComment, like = like, type = type, serverTime = serverTime, localTime = localTime, tagUserName = tagUserName)
    }

    fun withUser(userAvatar: String?, userId: String?, userName: String?): Comment {
        return Comment(objectId, objectTitle, objectAvatar, rawObjectDate, objectType, objectUrl, originalUrl, publisherId, publisherZone, publisherName, publisherIcon, commentId, comment, rawDate, userAvatar, userId, userName, rawLikeCount, rawReplyCount, status, replies, parent = parent, taggedComment = taggedComment, like = like, type = type, serverTime = serverTime, localTime = localTime, tagUserName = tagUserName)
    }

    /**
     * With both serverTime and localTime set, age is serverTime minus date plus the time elapsed
     * since localTime, read from System.currentTimeMillis and not from now. For example,
     * serverTime 10_000, date 4_000, localTime 50_000 and a clock of 53_000 give 9_000. Otherwise
     * age is now minus date.
     */
    fun getTime(context: Context, now: Long): String {
        val time = if (serverTime != null && localTime != null)
            serverTime - date + System.currentTimeMillis() - localTime
        else now - date

        return TimeUtil.formatTime(context, date, time, 8 * DateUtils.DAY_IN_MILLIS)
    }

    /**
     * Copies from withLike, withReplies and withUser compare equal to their source even when like
     * or replies differ.
     */
    override fun hashCode(): Int {
        return commentId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is Comment && (other === this || other.commentId == commentId)
    }
}
