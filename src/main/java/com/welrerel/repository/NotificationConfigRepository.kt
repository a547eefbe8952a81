package com.welrerel.repository

import com.welrerel.repository.model.notification.ContentNotiConfig
import io.reactivex.Completable

/**
 * Stores and manages notification configurations.
 */
interface NotificationConfigRepository {
    /**
     * Changes notification type.
     *
     * @param type Notification type.
     */
    fun setNotificationType(type: Int): Completable
    /**
     * Deletes a notification configuration.
     */
    fun deleteNotificationConfig(id: String): Completable

    /**
     * Saves notification configurations.
     *
     * @param configs Notification configurations.
     */
    fun saveNotificationConfigs(configs: List<ContentNotiConfig>): Completable

    /**
     * Fetches notification configurations.
     */
    fun fetchNotificationConfigs(): io.reactivex.Single<List<ContentNotiConfig>>

    /**
     * Clears notification configurations.
     */
    fun clearNotificationConfigs(): Completable

    /**
     * Enables notification of given id. See disableNotification and isNotificationEnabled.
     */
    fun enableNotification(id: String) : Completable

    /**
     * Syncs notification configurations.
     */
    fun syncNotificationConfigs(): Completable

    /**
     * Checks if notification of given id is enabled.
     */
    fun isNotificationEnabled(id: String): io.reactivex.Single<Boolean>

    /**
     * Disables notification of given id.
     */
    fun disableNotification(id: String): Completable

    /**
     * Fetches notification topics.
     */
    fun fetchNotificationTopics(): io.reactivex.Single<List<String>>

    /**
     * Observes unread notification count.
     */
    fun observeUnreadNotifications(): io.reactivex.Single<Int>

    /**
     * Resets notifications.
     */
    fun resetNotifications(): Completable

    /**
     * Observes notification badge count.
     */
    fun observeNotificationBadge(): io.reactivex.Single<Int>
}
