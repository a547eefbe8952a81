package com.welrerel.feature.content.event

import com.welrerel.repository.model.event.SendCommentEvent

/**
 * A comment that was just sent, for the comment list of the object it was posted on.
 */
class NewCommentEvent(val commentResult: SendCommentEvent)
