/*
 * Carries only a comment id string, not the full comment.
 */
package com.welrerel.feature.comment.event

class CommentIdEvent(val commentId: String)
