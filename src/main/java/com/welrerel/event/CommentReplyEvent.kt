/*
 * Same fields as CommentNotificationEvent, but a separate type that subscribers can tell apart.
 */
package com.welrerel.event

import com.welrerel.repository.model.CommentNotification

data class CommentReplyEvent constructor(val commentNotification: CommentNotification, val content: String?)
