/*
 * Gson maps a comment JSON object onto CommentItem, whose fields are nullable and start as null,
 * so any key missing from the payload stays null. The setters are private, so outside code can
 * only read the values after parsing. A comment can carry two nested CommentSummary objects, one
 * under parent_comment and one under tag_comment.
 */
package com.welrerel.data.feed.model

import com.google.gson.annotations.SerializedName

class CommentItem {
    @SerializedName("comment_id")
    var commentId: String? = null
        private set

    @SerializedName("comment")
    var comment: String? = null
        private set

    @SerializedName("date")
    var date: Long? = null
        private set

    @SerializedName("reply_count")
    var replyCount: Int? = null
        private set

    @SerializedName("parent_id")
    var parentId: String? = null
        private set

    @SerializedName("user_id")
    var userId: String? = null
        private set

    @SerializedName("user_name")
    var userName: String? = null
        private set

    @SerializedName("user_avatar")
    var userAvatar: String? = null
        private set


    @SerializedName("parent_comment")
    val parentComment: CommentSummary? = null

    @SerializedName("tag_comment")
    val tagComment: CommentSummary? = null

    /**
     * CommentSummary repeats CommentItem's keys except parent_id, so a nested summary cannot point
     * further up the thread.
     */
    class CommentSummary {
        @SerializedName("comment_id")
        var commentId: String? = null
            private set

        @SerializedName("comment")
        var comment: String? = null
            private set

        @SerializedName("date")
        var date: Long? = null
            private set

        @SerializedName("reply_count")
        var replyCount: Int? = null
            private set

        @SerializedName("user_id")
        var userId: String? = null
            private set

        @SerializedName("user_name")
        var userName: String? = null
            private set

        @SerializedName("user_avatar")
        var userAvatar: String? = null
            private set
    }
}
