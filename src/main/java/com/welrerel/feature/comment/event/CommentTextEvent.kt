/*
 * Carries a comment, optional text and a boolean flag together.
 */
package com.welrerel.feature.comment.event

import com.welrerel.repository.model.Comment

class CommentTextEvent(val comment: Comment, val text: String?, val flag: Boolean)
