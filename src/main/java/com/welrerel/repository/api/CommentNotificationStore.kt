package com.welrerel.repository.api

import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.NotificationNews

interface CommentNotificationStore {
    fun getNotification(): NotificationNews?
    fun getLatestNotification(): NotificationNews?
    fun saveNotification(notification: NotificationNews?)
    fun clear()

    fun getTitles(): List<String>
    fun filterComments(notifications: List<Comment>): List<Comment>
    fun setUnread(uuid: String, read: Boolean, unread: Boolean)
    fun setUnread(uuid: String, read: Boolean)
}
