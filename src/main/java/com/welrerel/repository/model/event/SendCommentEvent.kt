/*
 * Wraps a comment to send with a parent id that may be null.
 */
package com.welrerel.repository.model.event

import com.welrerel.repository.model.Comment

class SendCommentEvent(
    val comment: Comment,
    val parentId: String?
)
