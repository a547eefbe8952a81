/*
 * Pairs a comment id with one boolean flag as an event.
 */
package com.welrerel.feature.comment.event

class CommentIdFlagEvent(val commentId: String, val flag: Boolean)
