/*
 * Local store for NotificationNews, with read, latest, save and clear, plus helpers that filter
 * comment lists and list titles.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.NotificationNews

interface CommentNotificationStore {
    fun getNotification(): NotificationNews
    fun getLatestNotification(): NotificationNews
    fun saveNotification(notificationNews: NotificationNews)
    fun clear()

    fun getTitles(): List<String>
    fun filterComments(comments: List<Comment>): List<Comment>
    /**
     * By message id with a clearAll switch; the overload below takes a comment id and a liked
     * flag.
     */
    fun setUnread(msgId: String, unread: Boolean, clearAll: Boolean)
    fun setUnread(commentId: String, liked: Boolean)
}
