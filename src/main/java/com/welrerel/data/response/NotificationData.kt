/*
 * Maps one raw Gson-parsed notification into a CommentNotification through two builders that share
 * the same validation and content-resolution steps. Both first require message id, group id and
 * object type, then resolve the effective object type and read the comment block. Both pick the
 * commented object from from_object content, then video, then topic. toCommentNotification nests
 * up to three Comment objects through taggedComment (outer comment, tagged comment, and that
 * comment's own tag) and marks the result as a tag comment, while toReplyNotification nests the
 * parent comment through parent. Any missing required field makes a builder return null instead of
 * throwing.
 */
package com.welrerel.data.response

import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.MessageObjectType
import com.google.gson.annotations.SerializedName

/**
 * Private fields are read only by the two builders below; comment is public because the repository
 * checks comment.tagComment to choose between them.
 */
class NotificationData {
    @SerializedName("message_id")
    private val messageId: String? = null

    @SerializedName("group_id")
    private val groupId: String? = null

    /**
     * Compared with MessageObjectType.COMMENT.type to decide whether the real object type must
     * come from fromObject.
     */
    @SerializedName("object_type")
    private val objectType: Int? = null

    @SerializedName("comment")
    val comment: CommentData? = null

    @SerializedName("from_object")
    private val fromObject: FromObject? = null

    /**
     * Describes what was commented on; the builders take content first, then video, and fall back
     * to topic only when both are null.
     */
    class FromObject {
        @SerializedName("from_object_type")
        val fromObjectType: Int? = null

        @SerializedName("content")
        val content: Content2? = null

        @SerializedName("video")
        val video: Content2? = null

        @SerializedName("topic")
        val topic: Topic2? = null
    }

    /**
     * Topic fallback: topicZone becomes the object id, topicName the title and topicCoverImage the
     * avatar.
     */
    class Topic2 {
        @SerializedName("topic_zone")
        val topicZone: String? = null

        @SerializedName("topic_cover_image")
        val topicCoverImage: String? = null

        @SerializedName("topic_name")
        val topicName: String? = null
    }

    /**
     * Shared by content and video; the id is contentId, or videoId when contentId is null, and the
     * builders require date.
     */
    class Content2 {
        @SerializedName("content_id")
        val contentId: String? = null

        @SerializedName("video_id")
        val videoId: String? = null

        @SerializedName("title")
        val title: String? = null

        @SerializedName("date")
        val date: Long? = null

        @SerializedName("publisher_id")
        val publisherId: Int? = null

        @SerializedName("publisher_zone")
        val publisherZone: String? = null

        @SerializedName("publisher_name")
        val publisherName: String? = null

        @SerializedName("publisher_icon")
        val publisherIcon: String? = null

        @SerializedName("avatar_url")
        val avatarUrl: String? = null
    }

    /**
     * The comment that triggered the notification; tagComment and parentComment decide which
     * builder applies and which nested Comment is built.
     */
    class CommentData {
        @SerializedName("comment_id")
        val commentId: String? = null

        @SerializedName("comment")
        val comment: String? = null

        @SerializedName("user_id")
        val userId: String? = null

        @SerializedName("user_name")
        val userName: String? = null

        @SerializedName("user_avatar")
        val userAvatar: String? = null

        @SerializedName("date")
        val date: Long? = null

        @SerializedName("tag_comment")
        val tagComment: ReplyData? = null

        @SerializedName("parent_comment")
        val parentComment: ReplyData? = null
    }

    /**
     * A referenced comment; it can nest another ReplyData through tagComment, but the builders
     * read only one level of that nesting.
     */
    class ReplyData {
        @SerializedName("comment_id")
        val commentId: String? = null

        @SerializedName("parent_id")
        val parentId: String? = null

        @SerializedName("comment")
        val comment: String? = null

        @SerializedName("user_id")
        val userId: String? = null

        @SerializedName("user_name")
        val userName: String? = null

        @SerializedName("user_avatar")
        val userAvatar: String? = null

        @SerializedName("date")
        val date: Long? = null

        /**
         * Missing reply counts default to 0 in toCommentNotification and for the parent's count in
         * toReplyNotification.
         */
        @SerializedName("reply_count")
        val replyCount: Int? = null

        @SerializedName("tag_comment")
        val tagComment: ReplyData? = null
    }

    /**
     * Builds the tag form. Returns null when any required id, text or user id is missing on the
     * message, the comment or its tagged comment, when content or video has no id or date, or when
     * the topic fallback has no zone.
     */
    fun toCommentNotification(serverTime: Long?): CommentNotification? {
        val finalObjeType = objectType ?: return null
        val finalMessageId = messageId ?: return null
        val finalGroupId = groupId ?: return null

        // For a message whose type equals MessageObjectType.COMMENT.type, the object type comes
        // from fromObject.fromObjectType and is required; any other type is used as is. E.g. if
        // objectType equals the COMMENT value and fromObjectType is 2, every Comment built gets
        // objectType 2.
        val objectTypeFromObject = if(finalObjeType == MessageObjectType.COMMENT.type) {
            fromObject?.fromObjectType ?: return null
        } else {
            finalObjeType
        }

        val _comment = comment ?: return null
        val commentCommentId = _comment.commentId ?: return null
        val commentMessage = _comment.comment ?: return null
        val commentUserId = _comment.userId ?: return null

        // The tagged comment is required here; the repository only calls this builder when it is
        // non-null.
        val _commentTagData = _comment.tagComment ?: return null
        val commentTagCommentId = _commentTagData.commentId ?: return null
        val commentTagMessage = _commentTagData.comment ?: return null
        val commentTagReplyCount = _commentTagData.replyCount ?: 0
        val commentTagUserId = _commentTagData.userId ?: return null

        // The tag of the tagged comment is optional; these stay null when it is absent, and its
        // reply count still falls back to 0.
        val commentTagParentTagCommentId = _commentTagData.tagComment?.commentId
        val commentTagParentTagComment = _commentTagData.tagComment?.comment
        val commentTagParentTagUserId = _commentTagData.tagComment?.userId
        val commentTagParentTagReplyCount = _commentTagData.tagComment?.replyCount ?: 0

        val _content = fromObject?.content ?: fromObject?.video
        // Content wins over video; with either, contentId wins over videoId and one of them is
        // required, and with neither the topic zone is required.
        val contentId = if (_content == null) {
            fromObject?.topic?.topicZone ?: return null
        } else {
            _content.contentId ?: _content.videoId ?: return null
        }
        val contentDate: Long
        val commentTime: Long?
        val contentTitle: String?
        val contentAvatar: String?
        if (_content == null) {
            // Topic objects carry no date, so both times are 0 and title and avatar come from the
            // topic.
            contentDate = 0L
            commentTime = 0L
            contentTitle = fromObject?.topic?.topicName
            contentAvatar = fromObject?.topic?.topicCoverImage
        } else {
            // A content or video without a date aborts the mapping; the date is scaled by 1000,
            // e.g. 1600000000 becomes 1600000000000.
            contentDate = _content.date ?: return null
            commentTime = contentDate * 1000

            contentTitle = _content.title
            contentAvatar = _content.avatarUrl
        }
        // Topic fallback gives a null publisher id and an empty zone, name and icon; content keeps
        // its publisherId and publisherZone as they are, possibly null, while a missing name or
        // icon becomes an empty string.
        val publisherId: Int? = _content?.publisherId
        val publisherZone: String? = if (_content == null) "" else _content.publisherZone
        val publisherName: String = _content?.publisherName ?: ""
        val publisherIconUrl: String = _content?.publisherIcon ?: ""
        // The innermost Comment exists only when the tagged comment's own tag has both an id and
        // text; its user id may be null. Otherwise it is null, so commentTag gets no taggedComment
        // and a null tagUserName.
        val commentTagTagComment = if (
            commentTagParentTagCommentId != null
            && commentTagParentTagComment != null
        ) {
            // Each Comment built here shares the object fields above, starts with zero likes,
            // status 1, no replies and like false, and scales serverTime by 1000 when present.
            Comment(
                objectId = contentId,
                objectTitle = contentTitle,
                objectAvatar = contentAvatar,
                rawObjectDate = commentTime,
                objectType = objectTypeFromObject,
                objectUrl = null,
                originalUrl = null,
                publisherId = publisherId,
                publisherZone = publisherZone,
                publisherName = publisherName,
                publisherIcon = publisherIconUrl,
                commentId = commentTagParentTagCommentId,
                comment = commentTagParentTagComment,
                rawDate = _commentTagData.tagComment?.date,
                userAvatar = _commentTagData.tagComment?.userAvatar,
                userId = commentTagParentTagUserId,
                userName = _commentTagData.tagComment?.userName,
                rawLikeCount = 0,
                rawReplyCount = commentTagParentTagReplyCount,
                status = 1,
                replies = emptyList(),
                taggedComment = null,
                parent = null,
                like = false,
                type = Comment.Type.USER,
                serverTime = serverTime?.times(1000),
                localTime = System.currentTimeMillis(),
                tagUserName = null
            )
        } else {
            null
        }

        // The tagged comment, linked to the innermost one; its tagUserName copies that comment's
        // user name.
        val commentTag = Comment(
            objectId = contentId,
            objectTitle = contentTitle,
            objectAvatar = contentAvatar,
            rawObjectDate = commentTime,
            objectType = objectTypeFromObject,
            objectUrl = null,
            originalUrl = null,
            publisherId = publisherId,
            publisherZone = publisherZone,
            publisherName = publisherName,
            publisherIcon = publisherIconUrl,
            commentId = commentTagCommentId,
            comment = commentTagMessage,
            rawDate = _commentTagData.date,
            userId = commentTagUserId,
            userName = _commentTagData.userName,
            userAvatar = _commentTagData.userAvatar,
            rawLikeCount = 0,
            rawReplyCount = commentTagReplyCount,
            status = 1,
            replies = emptyList(),
            taggedComment = commentTagTagComment,
            like = false,
            type = Comment.Type.USER,
            serverTime = serverTime?.times(1000),
            localTime = System.currentTimeMillis(),
            tagUserName = commentTagTagComment?.userName
        )

        // The outer Comment is the notifying comment, with reply count 0, the tagged comment
        // attached through taggedComment and tagUserName taken from it. parentTagId is the tagged
        // comment's parentId, which may be null.
        return CommentNotification(
            messageId = finalMessageId,
            groupId = finalGroupId,
            comment = Comment(
                objectId = contentId,
                objectTitle = contentTitle,
                objectAvatar = contentAvatar,
                rawObjectDate = commentTime,
                objectType = objectTypeFromObject,
                objectUrl = null,
                originalUrl = null,
                publisherId = publisherId,
                publisherZone = publisherZone,
                publisherName = publisherName,
                publisherIcon = publisherIconUrl,
                commentId = commentCommentId,
                comment = commentMessage,
                rawDate = _comment.date,
                userAvatar = _comment.userAvatar,
                userId = commentUserId,
                userName = _comment.userName,
                rawLikeCount = 0,
                rawReplyCount = 0,
                status = 1,
                replies = emptyList(),
                taggedComment = commentTag,
                parent = null,
                like = false,
                type = Comment.Type.USER,
                serverTime = serverTime?.times(1000),
                localTime = System.currentTimeMillis(),
                tagUserName = commentTag.userName
            ),
            isTagComment = true,
            parentTagId = _commentTagData.parentId
        )
    }

    /**
     * Builds the reply form from the comment and its parentComment. Returns null under the same
     * message, content and topic rules as toCommentNotification, and also when the reply or parent
     * lacks an id, text or user id.
     */
    fun toReplyNotification(serverTime: Long?): CommentNotification? {
        val finalObjeType = objectType ?: return null
        val finalMessageId = messageId ?: return null
        val finalGroupId = groupId ?: return null

        val objectTypeFromObject = if(finalObjeType == MessageObjectType.COMMENT.type) {
            fromObject?.fromObjectType ?: return null
        } else {
            finalObjeType
        }

        val _reply = comment ?: return null
        val replyCommentId = _reply.commentId ?: return null
        val replyMessage = _reply.comment ?: return null

        // The parent is required; the repository reaches this builder whenever tagComment is null,
        // so a comment with neither tag nor parent maps to null.
        val _parentData = _reply.parentComment ?: return null
        val parentCommentId = _parentData.commentId ?: return null
        val parentMessage = _parentData.comment ?: return null
        // The parent's reply count, defaulting to 0, is reported as the reply's own rawReplyCount
        // below.
        val parentReplyCount = _parentData.replyCount ?: 0

        val replyUserId = _reply.userId ?: return null
        val parentUserId = _parentData.userId ?: return null

        val _content = fromObject?.content ?: fromObject?.video
        val contentId = if (_content == null) {
            fromObject?.topic?.topicZone ?: return null
        } else {
            _content.contentId ?: _content.videoId ?: return null
        }
        val contentDate: Long
        val contentTime: Long?
        val contentTitle: String?
        val contentAvatar: String?
        if (_content == null) {
            contentDate = 0L
            contentTime = 0L
            contentTitle = fromObject?.topic?.topicName
            contentAvatar = fromObject?.topic?.topicCoverImage
        } else {
            contentDate = _content.date ?: return null
            contentTime = contentDate * 1000
            contentTitle = _content.title
            contentAvatar = _content.avatarUrl
        }
        // Same publisher rules as in toCommentNotification: the topic fallback yields a null id
        // and an empty zone, name and icon.
        val publisherId = _content?.publisherId
        val publisherZone = if (_content == null) "" else _content.publisherZone
        val publisherName = _content?.publisherName ?: ""
        val publisherIconUrl = _content?.publisherIcon ?: ""

        // The parent goes into the reply's parent slot; the tag chain uses taggedComment.
        val parent = Comment(
            objectId = contentId,
            objectTitle = contentTitle,
            objectAvatar = contentAvatar,
            rawObjectDate = contentTime,
            objectType = objectTypeFromObject,
            objectUrl = null,
            originalUrl = null,
            publisherId = publisherId,
            publisherZone = publisherZone,
            publisherName = publisherName,
            publisherIcon = publisherIconUrl,
            commentId = parentCommentId,
            comment = parentMessage,
            rawDate = _parentData.date,
            userId = parentUserId,
            userName = _parentData.userName,
            userAvatar = _parentData.userAvatar,
            rawLikeCount = null,
            rawReplyCount = null,
            status = 1,
            replies = emptyList(),
            taggedComment = null,
            like = false,
            type = Comment.Type.USER,
            serverTime = serverTime?.times(1000),
            localTime = System.currentTimeMillis(),
            tagUserName = null
        )

        // Unlike the tag form, like counts are null rather than 0 for both reply and parent, no
        // taggedComment is set, isTagComment is false, and parentTagId is the parent's comment id,
        // which is never null here.
        return CommentNotification(
            messageId = finalMessageId,
            groupId = finalGroupId,
            comment = Comment(
                objectId = contentId,
                objectTitle = contentTitle,
                objectAvatar = contentAvatar,
                rawObjectDate = contentTime,
                objectType = objectTypeFromObject,
                objectUrl = null,
                originalUrl = null,
                publisherId = publisherId,
                publisherZone = publisherZone,
                publisherName = publisherName,
                publisherIcon = publisherIconUrl,
                commentId = replyCommentId,
                comment = replyMessage,
                rawDate = _reply.date,
                userId = replyUserId,
                userName = _reply.userName,
                userAvatar = _reply.userAvatar,
                rawLikeCount = null,
                rawReplyCount = parentReplyCount,
                status = 1,
                replies = emptyList(),
                parent = parent,
                like = false,
                type = Comment.Type.USER,
                serverTime = serverTime?.times(1000),
                localTime = System.currentTimeMillis(),
                tagUserName = null
            ),
            isTagComment = false,
            parentTagId = _parentData.commentId
        )
    }
}
