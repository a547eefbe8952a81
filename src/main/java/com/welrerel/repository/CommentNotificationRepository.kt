package com.welrerel.repository

import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.Optional

/**
 * Fetches comment notifications.
 */
interface CommentNotificationRepository {
    /**
     * Fetches comment notifications.
     */
    fun fetchCommentNotification(): io.reactivex.Single<Optional<CommentNotification>>
}
