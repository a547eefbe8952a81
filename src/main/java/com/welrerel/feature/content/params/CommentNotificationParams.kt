/*
 * Wraps one CommentNotification in a read-only property.
 */
package com.welrerel.feature.content.params

import com.welrerel.repository.model.CommentNotification

class CommentNotificationParams(val commentNotification: CommentNotification)
