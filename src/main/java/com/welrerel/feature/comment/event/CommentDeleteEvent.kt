/*
 * Carries one comment as the payload of a delete event.
 */
package com.welrerel.feature.comment.event

import com.welrerel.repository.model.Comment

class CommentDeleteEvent(val comment: Comment)
