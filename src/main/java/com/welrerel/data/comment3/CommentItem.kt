/*
 * Parses a comment from JSON, with its replies and parent nested as the same type, and builds the
 * Comment model from it. toComment needs the object id, comment id and text. It converts the
 * filtered replies and the parent recursively with the same type and time, and it lets
 * caller-supplied object and publisher details override the item's own. Each conversion also
 * records the server time in milliseconds and the local clock.
 */
package com.welrerel.data.comment3

import com.welrerel.repository.model.Comment
import com.google.gson.annotations.SerializedName

class CommentItem {
    @SerializedName("object_id")
    private val objectId: String? = null

    @SerializedName("object_type")
    val objectType: Int? = null

    @SerializedName("comment_id")
    private val commentId: String? = null

    @SerializedName("comment")
    private val comment: String? = null

    @SerializedName("date")
    private val date: Long? = null

    @SerializedName("like_count")
    private val likeCount: Int? = null

    @SerializedName("reply_count")
    private val replyCount: Int? = null

    @SerializedName("user_id")
    private val userId: String? = null

    @SerializedName("user_name")
    private val userName: String? = null

    @SerializedName("user_avatar")
    private val userAvatar: String? = null

    @SerializedName("replies")
    private val replies: Array<CommentItem>? = null

    @SerializedName("object_title")
    private val objectTitle: String? = null

    @SerializedName("object_avatar")
    private val objectAvatar: String? = null

    @SerializedName("object_date")
    private val objectDate: Long? = null

    @SerializedName("object_url")
    private val objectUrl: String? = null

    @SerializedName("object_origin_url")
    private val objectOriginUrl: String? = null

    @SerializedName("publisher_id")
    private val publisherId: Int? = null

    @SerializedName("publisherZone")
    private val publisherZone: String? = null

    @SerializedName("publisher_name")
    private val publisherName: String? = null

    @SerializedName("publisher_icon")
    private val publisherIcon: String? = null

    @SerializedName("status")
    val status: Int? = null

    @SerializedName("tag_user_name")
    private val tagUserName: String? = null

    @SerializedName("parent")
    val parent: CommentItem? = null

    /**
     * The optional arguments reach only this comment: replies and parent are converted with just
     * type and time, so they keep their own object and publisher fields.
     */
    fun toComment(
        type: Comment.Type,
        time: Long?,
        objectTitle: String? = null,
        objectAvatar: String? = null,
        objectDate: Long? = null,
        objectUrl: String? = null,
        objectOriginUrl: String? = null,
        publisherId: Int? = null,
        publisherZone: String? = null,
        publisherName: String? = null,
        publisherIcon: String? = null
    ): Comment? {
        // If any of these three keys is missing, the comment becomes null, and mapNotNull silently
        // drops such replies.
        val objectId = this.objectId ?: return null
        val commentId = this.commentId ?: return null
        val comment = this.comment ?: return null
        // Replies with status -1, or whose parent has status -1, are left out, while a reply with
        // no status or no parent passes. A missing replies array becomes an empty list.
        val replies = this.replies
            ?.filter { it.status != -1 && it.parent?.status != -1 }
            ?.mapNotNull { it.toComment(type, time) } ?: emptyList()
        // The parent is not filtered by status, and a parent lacking the required keys becomes
        // null.
        val parent = this.parent?.toComment(type, time)
        // Each argument replaces the item's own value only when it is non-null. A missing status
        // defaults to 1, and like and parentId are fixed at false and null. Server time is
        // multiplied by 1000, so 5 becomes 5000, and local time is read at conversion.
        return Comment(
            objectId = objectId,
            objectTitle = objectTitle ?: this.objectTitle,
            objectAvatar = objectAvatar ?: this.objectAvatar,
            rawObjectDate = objectDate ?: this.objectDate,
            objectType = this.objectType,
            objectUrl = objectUrl ?: this.objectUrl,
            originalUrl = objectOriginUrl ?: this.objectOriginUrl,
            publisherId = publisherId ?: this.publisherId,
            publisherZone = publisherZone ?: this.publisherZone,
            publisherName = publisherName ?: this.publisherName,
            publisherIcon = publisherIcon ?: this.publisherIcon,
            commentId = commentId,
            comment = comment,
            rawDate = this.date,
            userAvatar = this.userAvatar,
            userId = this.userId,
            userName = this.userName,
            rawLikeCount = this.likeCount,
            rawReplyCount = this.replyCount,
            status = this.status ?: 1,
            replies = replies,
            parent = parent,
            parentId = null,
            like = false,
            type = type,
            serverTime = time?.let { it * 1000 },
            localTime = System.currentTimeMillis(),
            tagUserName = this.tagUserName
        )
    }
}
