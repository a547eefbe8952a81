package com.welrerel.events.common

/** The counts of a comment thread: comments and replies. */
data class CommentCountEvent(val commentCount: Int, val replyCount: Int)

/** Whether the comment thread shown is about a tag of the user. */
data class CommentTagEvent(val isTag: Boolean)

/** The user asked to write a comment. */
object WriteCommentEvent
