package com.welrerel.repository

import com.welrerel.repository.model.config.LayoutConfig
import com.welrerel.repository.model.log.LogArticle
import com.welrerel.repository.model.log.LogNotification
import com.welrerel.repository.model.log.LogVideo
import io.reactivex.Completable

/**
 * Stores interaction logs.
 */
interface LogRepository {

    /**
     * Logs a notification message.
     *
     * @param id Message id.
     * @param status Message status.
     * @param type Message source.
     */
    fun logNotification(
        id: String,
        status: LogNotification.Status,
        type: LogNotification.Source
    ): Completable

    /**
     * Logs video viewing.
     *
     * @param id Video content id.
     * @param title Video content title.
     * @param duration Viewed duration.
     * @param timestamp Viewed timestamp.
     * @param type Viewing method.
     * @param page Current video screen.
     * @param oldIndex Previous position.
     * @param newIndex Current position.
     */
    fun logVideo(
        id: String,
        title: String,
        duration: Long,
        timestamp: Long,
        type: LogVideo.Method,
        page: LogVideo.Screen,
        oldIndex: Int?,
        newIndex: Int?
    ): Completable

    /**
     * Logs layout mode changes.
     *
     * @param id Article id.
     * @param title Article title.
     * @param layoutType Layout configuration.
     * @param oldIndex Previous position.
     * @param newIndex Current position.
     */
    fun logLayout(
        id: String,
        title: String,
        layoutType: LayoutConfig,
        oldIndex: Int?,
        newIndex: Int?
    ): Completable

    /**
     * Logs an event with a single position. The index may be null.
     */
    fun logEvent(
        id: String,
        title: String,
        index: Int?
    ): Completable

    /**
     * Logs an event moving from oldIndex to newIndex. Either index may be null, as in logLayout.
     */
    fun logEventRange(
        id: String,
        title: String,
        oldIndex: Int?,
        newIndex: Int?
    ): Completable

    /**
     * Logs a text event with given url and whichViewOpen value.
     */
    fun logTextEvent(
        id: String,
        url: String,
        whichViewOpen: String
    ): Completable

    /**
     * Logs an app session: whether it is the first and came from a push, the notification
     * properties, how many articles were read and for how long, where it started, the last active
     * time and the app version.
     */
    fun logSession(
        isFirstSession: Boolean,
        isFromPush: Boolean,
        osNotiProperty: List<String>,
        articleCount: Int,
        duration: Int,
        sourceName: String?,
        sourceDetail: String?,
        lastActiveTime: Long,
        appVersion: String?,
        buildNumber: String?
    ): Completable

    /**
     * Fetches logged articles.
     */
    fun fetchLogArticles(): io.reactivex.Single<List<LogArticle>>

    /**
     * Clears logs.
     */
    fun clearLogs(): Completable

    /**
     * Deletes logs in range. Takes the same arguments as logEventRange.
     */
    fun deleteLogRange(
        id: String,
        title: String,
        oldIndex: Int?,
        newIndex: Int?
    ): Completable
}
