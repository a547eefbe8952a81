/*
 * Gson-mapped record for one feed message that converts itself into the repository's Message,
 * Comment or Content model. toMessage checks the top-level fields and then, based on object_type,
 * calls toContent or toComment. toComment takes the details of the item being commented on from
 * from_object's content, video or topic block. Each conversion returns null as soon as a field it
 * needs is absent, so a partly filled record is dropped rather than converted. timeAgo passes
 * through unchanged, and the current clock is read at each conversion.
 */
package com.welrerel.data.feed.model

import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.Image
import com.welrerel.repository.model.MessageObjectType
import com.welrerel.repository.model.message.Message
import com.google.gson.annotations.SerializedName

class MessageDto {

    /**
     * Every field defaults to null and is filled by Gson from the JSON key named above it. Being
     * nullable lets each converter detect a missing key and reject the record.
     */
    @SerializedName("message_id")
    private val messageId: String? = null

    @SerializedName("group_id")
    private val groupId: String? = null

    /**
     * Numeric kind of the message, compared against MessageObjectType values. Only the CONTENT and
     * COMMENT kinds produce a Message.
     */
    @SerializedName("object_type")
    private val objectType: Int? = null

    @SerializedName("viewed")
    private val viewed: Boolean? = null

    @SerializedName("subscribed")
    private val subscribed: Boolean? = null

    @SerializedName("comment")
    private val comment: CommentItem? = null

    @SerializedName("content")
    private val content: ContentItem? = null

    /**
     * Context for the item the message refers to. toComment reads its content, video or topic, and
     * toMessage reads its notification date and also passes the whole object into Message.
     */
    @SerializedName("from_object")
    private val fromObject: FromObject? = null

    // Returns the second "_"-separated part of the id, or the whole id when there is none.
    fun parseIdPart(id: String): String? {
        // dropLastWhile removes trailing empty parts. Example: "a_b_c" gives [a, b, c] and returns
        // "b". "abc_" gives [abc], which has fewer than two parts, so the whole "abc_" is
        // returned.
        val parts = id.split("_").dropLastWhile { it.isEmpty() }
        return if (parts.size < 2) {
            id
        } else {
            parts[1]
        }
    }

    fun toComment(timeAgo: Long?): Comment? {
        // The local objectType shadows the field. For a COMMENT message it is replaced by
        // from_object's type, the kind of item that was commented on. If that type is missing, the
        // comment is dropped.
        val type = objectType ?: return null
        var objectType = type
        if (type == MessageObjectType.COMMENT.type) {
            objectType = fromObject?.objectType ?: return null
        }

        val comment = comment ?: return null
        val id = comment.commentId ?: return null
        val text = comment.comment ?: return null
        val date = comment.date ?: return null
        // Reply count is the only optional comment field and defaults to 0; every other comment
        // and author field is required.
        val replyCount = comment.replyCount ?: 0

        val userId = comment.userId ?: return null
        val userName = comment.userName ?: return null
        val userAvatar = comment.userAvatar ?: return null

        val contentId: String
        val contentDate: Long
        val contentTitle: String?
        val contentAvatarUrl: String?
        val publisherId: Int?
        val publisherZone: String?
        var publisherName: String
        var publisherIcon: String
        // Content is preferred over video one field at a time, so if both are present, a null
        // content value falls back to the video's value. The id and date must come from one of
        // them, while publisher name and icon default to empty strings.
        if (fromObject?.content != null || fromObject?.video != null) {
            contentId = fromObject?.content?.contentId ?: (fromObject?.video?.videoId ?: return null)
            contentDate = fromObject?.content?.date ?: (fromObject?.video?.date ?: return null)
            contentTitle = fromObject?.content?.title ?: fromObject?.video?.title
            contentAvatarUrl = fromObject?.content?.avatarUrl ?: fromObject?.video?.avatarUrl
            publisherId = fromObject?.content?.publisherId ?: fromObject?.video?.publisherId
            publisherZone = fromObject?.content?.publisherZone ?: fromObject?.video?.publisherZone
            publisherName = fromObject?.content?.publisherName ?: (fromObject?.video?.publisherName ?: "")
            publisherIcon = fromObject?.content?.publisherIcon ?: (fromObject?.video?.publisherIcon ?: "")
        } else {
            // With neither content nor video present, a topic is required. Its id is the second
            // part of topic_zone, its date is fixed at 0, and the publisher fields are left empty
            // or null.
            val topic = fromObject?.topic ?: return null
            contentId = parseIdPart(topic.topicZone ?: return null) ?: return null
            contentDate = 0L
            contentTitle = topic.topicName
            contentAvatarUrl = topic.topicCoverImage
            publisherId = null
            publisherZone = ""
            publisherName = ""
            publisherIcon = ""
        }

        // The parent comment reuses the outer content and publisher context. If the parent is
        // present but lacks a required field, the whole toComment call returns null, not just the
        // parent.
        val parentComment = if (comment.parentComment != null) {
            val parentId = comment.parentComment.commentId ?: return null
            val parentText = comment.parentComment.comment ?: return null
            val parentDate = comment.parentComment.date ?: return null
            val parentReplyCount = comment.parentComment.replyCount ?: 0

            val parentUserId = comment.parentComment.userId ?: return null
            val parentUserName = comment.parentComment.userName ?: return null
            val parentUserAvatar = comment.parentComment.userAvatar ?: return null

            Comment(contentId, contentTitle, contentAvatarUrl, contentDate,
                objectType, null, null, publisherId, publisherZone,
                publisherName, publisherIcon,
                parentId, parentText, parentDate, parentUserAvatar,
                parentUserId, parentUserName, 0, parentReplyCount, 1,
                listOf(), null, null, null, false,
                Comment.Type.USER, timeAgo, System.currentTimeMillis(), null)

        } else {
            null
        }

        // The tag comment is built the same way as the parent and has the same all-or-nothing
        // effect on the result.
        val tagComment = if (comment.tagComment != null) {
            val tagId = comment.tagComment.commentId ?: return null
            val tagText = comment.tagComment.comment ?: return null
            val tagDate = comment.tagComment.date ?: return null
            val tagReplyCount = comment.tagComment.replyCount ?: 0

            val tagUserId = comment.tagComment.userId ?: return null
            val tagUserName = comment.tagComment.userName ?: return null
            val tagUserAvatar = comment.tagComment.userAvatar ?: return null

            Comment(contentId, contentTitle, contentAvatarUrl, contentDate,
                objectType, null, null, publisherId, publisherZone,
                publisherName, publisherIcon,
                tagId, tagText, tagDate, tagUserAvatar,
                tagUserId, tagUserName, 0, tagReplyCount, 1,
                listOf(), null, null, null, false,
                Comment.Type.USER, timeAgo, System.currentTimeMillis(), null)

        } else {
            null
        }

        // comment.parentId and the nested parent and tag Comments are attached only here; the
        // nested Comments get null in those positions.
        return Comment(contentId, contentTitle, contentAvatarUrl, contentDate,
                       objectType, null, null, publisherId, publisherZone,
                       publisherName ?: "", publisherIcon ?: "", id, text, date,
                       userAvatar, userId, userName, 0, replyCount, 1,
                       listOf(), comment.parentId, parentComment, tagComment,
                       false, Comment.Type.USER,
                       timeAgo, System.currentTimeMillis(), null)

    }

    /**
     * Builds a Content only from this message's content block. The id, title, date and all
     * publisher fields are required, while description and attributes pass through as they are.
     * Category, source and URL fields get fixed empty or null values, and the comment count starts
     * at 0.
     */
    fun toContent(timeAgo: Long?): Content? {
        val mContent = content ?: return null
        val id = mContent.contentId ?: return null
        val title = mContent.title ?: return null
        val date = mContent.date ?: return null
        val publisherId = mContent.publisherId ?: return null
        val publisherZone = mContent.publisherZone ?: return null
        val publisherName = mContent.publisherName ?: return null
        val publisherIcon = mContent.publisherIcon ?: return null
        val imageUrl = mContent.avatarUrl
        val imageWidth = mContent.avatarWidth
        val imageHeight = mContent.avatarHeight

        // The avatar Image is made only when URL, width and height are all present. If any one is
        // missing, the avatar stays null but the content is still returned.
        val avatar = if (imageUrl != null && imageWidth != null && imageHeight != null) {
            Image(imageUrl, imageWidth, imageHeight)
        } else {
            null
        }

        return Content(contentId = id, categoryZone = "", categoryName = "", publisherId = publisherId, publisherZone = publisherZone,
                       publisherName = publisherName, publisherIcon = publisherIcon, url = null,
                       originalUrl = null, avatar = avatar, title = title, description = mContent.description,
                       images = listOf(), _Date = date, _CommentCount = 0, source = "", serverIndex = null,
                       adsTopic = null, attributes = mContent.attributes, clusterId = null, serverTime = timeAgo,
                       localTime = System.currentTimeMillis())
    }

    /**
     * All five top-level fields are required. Object types other than CONTENT and COMMENT yield
     * null.
     */
    fun toMessage(timeAgo: Long?): Message? {
        val messageId = messageId ?: return null
        val groupId = groupId ?: return null
        val objectType = objectType ?: return null
        val viewed = viewed ?: return null
        val subscribed = subscribed ?: return null

        return when {
            objectType == MessageObjectType.CONTENT.type -> {
                val mContent = toContent(timeAgo) ?: return null
                // A content message takes its date from the notification, multiplied by 1000. A
                // comment message instead uses the date of the Comment it built, without scaling.
                val messageDate = fromObject?.notification?.date ?: return null
                Message(messageId, groupId, objectType, viewed, subscribed, messageDate * 1000, null, mContent,
                        fromObject)
            }
            objectType == MessageObjectType.COMMENT.type -> {
                val mComment = toComment(timeAgo) ?: return null
                Message(messageId, groupId, objectType, viewed, subscribed, mComment.date, mComment, null,
                        fromObject)
            }
            else -> null
        }
    }

    /**
     * Each block in this object may be absent. Which ones toComment needs depends on whether
     * content or video is present, or only the topic.
     */
    class FromObject {
        @SerializedName("from_object_type")
        val objectType: Int? = null

        @SerializedName("content")
        val content: ContentBrief? = null

        @SerializedName("video")
        val video: VideoBrief? = null

        @SerializedName("notification")
        val notification: NotificationItem? = null

        @SerializedName("topic")
        val topic: Topic2? = null
    }

    /**
     * Topic reference used when a comment has neither content nor video. Its topicZone supplies
     * the content id through parseIdPart.
     */
    class Topic2 {

        @SerializedName("topic_zone")
        val topicZone: String? = null

        @SerializedName("topic_cover_image")
        val topicCoverImage: String? = null

        @SerializedName("topic_name")
        val topicName: String? = null

    }
}
