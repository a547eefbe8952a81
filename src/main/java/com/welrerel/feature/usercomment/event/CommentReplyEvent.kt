/*
 * Event a row emits when its content block is tapped, carrying the comment and its position.
 */
package com.welrerel.feature.usercomment.event

import com.welrerel.repository.model.Comment

class CommentReplyEvent(val comment: Comment, val position: Int)
