/*
 * Event pairing a comment notification with optional content text.
 */
package com.welrerel.event

import com.welrerel.repository.model.CommentNotification

data class CommentNotificationEvent constructor(val commentNotification: CommentNotification, val content: String?)
