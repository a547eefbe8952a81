/*
 * Carries a comment, optional text, and a second tagged comment.
 */
package com.welrerel.feature.comment.event

import com.welrerel.repository.model.Comment

class CommentReplyEvent(val comment: Comment, val text: String?, val tagComment: Comment)
