package com.welrerel.feature.replycomment.event

/**
 * Posted by the reply thread when a reply was sent (true) or the thread closed without one (false).
 */
class ReplyCommentResultEvent(val isSuccess: Boolean)
