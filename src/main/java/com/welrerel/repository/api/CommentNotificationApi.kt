/*
 * Fetches a CommentNotification for a session, declaring IOException; the return type allows null.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.CommentNotification
import java.io.IOException

interface CommentNotificationApi {
    @Throws(IOException::class)
    fun fetchCommentNotification(session: String): CommentNotification?
}
