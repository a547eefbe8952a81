/*
 * Gson-mapped reply for a tagged comment thread, converted into a TagComment holding the parent
 * comment, the tagged child comment and the list of tag comments. Parsing fills the nested
 * nullable classes; toTagComment then checks the required fields, fills defaults for optional ones
 * and builds the Comment objects. The parent is built first so the child can carry it and reuse
 * its publisher id. Entries in the tag list are converted one by one through
 * TaggedComment.toComment and then sorted by date with the private comparator.
 */
package com.welrerel.data.response

import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.TagComment
import com.google.gson.annotations.SerializedName

class TagCommentResponse {

    /**
     * Nullable and private: only toTagComment reads it, and it returns null when this is absent.
     */
    @SerializedName("data")
    private val data: TagCommentResponse.TagCommentData? = null

    /**
     * Server clock value, exposed unchanged through getServerTime.
     */
    @SerializedName("server_time")
    private val serverTime: Long? = null

    fun getServerTime(): Long? {
        return serverTime
    }

    /**
     * Returns null if data, the parent, the tagged child or any required field of either is
     * missing, so the parent is only returned together with a valid child. Optional fields are
     * defaulted rather than rejected.
     */
    fun toTagComment(timeSeconds : Long?): TagComment? {
        if (data == null) return null

        val parentComment = data.parentComment ?: return null

        // Required parent fields: object id, date, object date, comment id, text and user id; any
        // null stops the conversion.
        val pObjectId = parentComment.objectId ?: return null
        val pDate = parentComment.date ?: return null
        val pObjectDate = parentComment.objectDate ?: return null
        val pCommentId = parentComment.commentId ?: return null
        val pCommentContent = parentComment.comment ?: return null
        val pUserId = parentComment.userId ?: return null

        val pObjectTitle = parentComment.objectTitle
        val pObjectAvatar = parentComment.objectAvatar
        val pObjectType = parentComment.objectType
        val pPublisherId = parentComment.publisherId
        // Publisher name and icon become empty strings when absent, while the other optional
        // parent fields stay null.
        val pPublisherName = parentComment.publisherName ?: ""
        val pPublisherIcon = parentComment.publisherIcon ?: ""

        val pUserAvatar = parentComment.userAvatar
        val puserName = parentComment.userName
        // Absent counts default to 0 and an absent status defaults to 1.
        val pLikeCount = parentComment.likeCount ?: 0
        val pReplyCount = parentComment.replyCount ?: 0
        val pStatus = parentComment.status ?: 1

        // Converts seconds to milliseconds, for example 1600 becomes 1600000; a null input stays
        // null.
        val time = timeSeconds?.let { it * 1000 }

        // The creation moment is taken with System.currentTimeMillis at conversion time, not from
        // the reply.
        val pComment = Comment(pObjectId, pObjectTitle, pObjectAvatar, pObjectDate, pObjectType, null,
                null, pPublisherId, "", pPublisherName, pPublisherIcon,
                pCommentId, pCommentContent, pDate, pUserAvatar, pUserId, puserName, pLikeCount,
                pReplyCount, pStatus, emptyList(), null, null, null,
                false, Comment.Type.USER, time, System.currentTimeMillis(), null)

        // Checked only after the parent is built, so a missing child discards the already built
        // parent.
        val childComment = data.taggedComment ?:return null
        val cObjectId = childComment.objectId ?: return null
        val cCommentId = childComment.commentId ?: return null
        val cCommentContent = childComment.comment ?: return null
        val cDate = childComment.date ?: return null
        val cUserId = childComment.userId ?: return null

        val cObjectType = childComment.objectType
        // The child has no publisher field of its own and takes the parent's publisher id.
        val cPublisherId = pPublisherId
        val cUserAvatar = childComment.userAvatar
        val cUserName = childComment.userName
        val cLikeCount = childComment.likeCount ?: 0
        val cReplyCount = childComment.replyCount ?: 0
        val cTagUser = childComment.tagUserName

        // The child gets object date 0, empty publisher name and icon, status 1, the parent
        // Comment as an argument and the tagged user name.
        val cComment = Comment(cObjectId, null, null, 0, cObjectType, null,
                null, cPublisherId, "", "", "",
                cCommentId, cCommentContent, cDate, cUserAvatar, cUserId, cUserName, cLikeCount,
                cReplyCount, 1, emptyList(), null, pComment, null,
                false, Comment.Type.USER, time, System.currentTimeMillis(), cTagUser)

        // Entries whose toComment returns null are dropped; the rest are sorted by ascending date.
        // An absent array gives an empty list.
        val tagComment = data.tagComments
                ?.mapNotNull { it.toComment() }
                ?.sortedWith(CommentDateComparator)?: emptyList()
        return TagComment(pComment, cComment, tagComment)
    }

    /**
     * Tag list, tagged child and parent, each nullable and checked in toTagComment.
     */
    class TagCommentData(@field:SerializedName("tag_comments")
                            val tagComments: Array<TagCommentResponse.TaggedComment>?,
                            @SerializedName("tagged_comment")
                            val taggedComment: TagCommentResponse.TaggedComment?,
                            @SerializedName("parent_comment")
                            val parentComment: TagCommentResponse.ParentComment?)

    /**
     * Raw parent fields as parsed; every field is nullable and toTagComment decides which are
     * required.
     */
    class ParentComment(@field:SerializedName("object_id")
                           val objectId: String?,
                           @field:SerializedName("object_type")
                           val objectType: Int?,
                           @field:SerializedName("comment_id")
                           val commentId: String?,
                           @field:SerializedName("comment")
                           val comment: String?,
                           @field:SerializedName("date")
                           val date: Long?,
                           @field:SerializedName("like_count")
                           val likeCount: Int?,
                           @field:SerializedName("reply_count")
                           val replyCount: Int?,
                           @field:SerializedName("status")
                           val status: Int?,
                           @field:SerializedName("user_id")
                           val userId: String?,
                           @field:SerializedName("user_name")
                           val userName: String?,
                           @field:SerializedName("user_avatar")
                           val userAvatar: String?,
                           @field:SerializedName("object_title")
                           val objectTitle: String?,
                           @field:SerializedName("object_avatar")
                           val objectAvatar: String?,
                           @field:SerializedName("object_date")
                           val objectDate: Long?,
                           @field:SerializedName("publisher_id")
                           val publisherId: Int?,
                           @field:SerializedName("publisher_name")
                           val publisherName: String?,
                           @field:SerializedName("publisher_icon")
                           val publisherIcon: String?)

    /**
     * Raw fields of a comment in the thread, shared by the tagged child and the tag list entries.
     */
    class TaggedComment(@field:SerializedName("tag_user_name")
                                val tagUserName: String?,
                                @field:SerializedName("object_id")
                                val objectId: String?,
                                @field:SerializedName("object_type")
                                val objectType: Int?,
                                @field:SerializedName("comment_id")
                                val commentId: String?,
                                @field:SerializedName("comment")
                                val comment: String?,
                                @field:SerializedName("date")
                                val date: Long?,
                                @field:SerializedName("like_Count")
                                val likeCount: Int?,
                                @field:SerializedName("reply_count")
                                val replyCount: Int?,
                                @field:SerializedName("user_id")
                                val userId: String?,
                                @field:SerializedName("user_name")
                                val userName: String?,
                                @field:SerializedName("user_avatar")
                                val userAvatar: String?) {

        // Needs object id, comment id, text, date and user id, else returns null. Counts default
        // to 0 and status is fixed at 1.
        fun toComment() : Comment? {
            val objectId = objectId ?: return null
            val commentId = commentId ?: return null
            val comment = comment ?: return null
            val date = date ?: return null
            val userId = userId ?: return null

            val objectType = objectType
            val userAvatar = userAvatar
            val userName = userName
            val likeCount = likeCount ?: 0
            val replyCount = replyCount ?: 0

            val tagUserName  = tagUserName

            // Unlike the child built in toTagComment, publisher id and time stay null here because
            // there is no parent to take them from.
            return Comment(objectId, null, null, 0, objectType, null,
                    null, null, "", "", "",
                    commentId, comment, date, userAvatar, userId, userName, likeCount,
                    replyCount, 1, emptyList(), null, null, null,
                    false, Comment.Type.USER, null, System.currentTimeMillis(), tagUserName)

        }

    }

    /**
     * Orders comments by date, oldest first.
     */
    private object CommentDateComparator : Comparator<Comment> {
        override fun compare(o1: Comment, o2: Comment): Int {
            // Compares explicitly instead of subtracting, so large Long dates cannot overflow an
            // Int result. Equal dates give 0, and sortedWith keeps such entries in their input
            // order; dates 5, 3 and 5 sort to 3, 5, 5.
            return if (o1.date > o2.date) 1 else if (o1.date < o2.date) -1 else 0
        }
    }
}
