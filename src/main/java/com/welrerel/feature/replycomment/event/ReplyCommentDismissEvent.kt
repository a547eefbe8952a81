package com.welrerel.feature.replycomment.event

/**
 * Posted when the reply thread shown over a video is dismissed.
 */
class ReplyCommentDismissEvent
