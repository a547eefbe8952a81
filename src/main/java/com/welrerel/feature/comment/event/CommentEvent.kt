/*
 * Wraps a single comment as a plain event payload for listeners.
 */
package com.welrerel.feature.comment.event

import com.welrerel.repository.model.Comment

class CommentEvent(val comment: Comment)
