package com.welrerel.repository.api

import com.welrerel.repository.model.log.LogArticle
import com.welrerel.repository.model.log.LogChannel
import com.welrerel.repository.model.log.LogInfographic
import com.welrerel.repository.model.log.LogNotification
import com.welrerel.repository.model.log.LogQnA
import com.welrerel.repository.model.log.LogUserSession
import com.welrerel.repository.model.log.LogVideo
import java.io.IOException

/**
 * Every upload can fail in two ways: a thrown IOException or a false return. Callers must handle
 * both.
 */
interface LogUploader {
    @Throws(IOException::class)
    fun uploadArticleLogs(userId: String, event: Int?, logs: List<LogArticle>): Boolean

    @Throws(IOException::class)
    fun uploadSessionLog(userId: String, event: Int?, log: LogUserSession): Boolean

    /**
     * Takes status and source as LogNotification enums, and event as a String rather than the Int?
     * the other uploads take.
     */
    @Throws(IOException::class)
    fun uploadNotificationLog(userId: String, status: LogNotification.Status, source: LogNotification.Source, event: String): Boolean

    @Throws(IOException::class)
    fun uploadVideoLogs(userId: String, videos: Int?, logs: List<LogVideo>): Boolean

    /**
     * Despite the name, videos is passed in the same position as event in the other uploads.
     */
    @Throws(IOException::class)
    fun uploadChannelLogs(userId: String, videos: Int?, logs: List<LogChannel>): Boolean

    @Throws(IOException::class)
    fun uploadQnaLogs(userId: String, event: Int?, logs: List<LogQnA>): Boolean

    @Throws(IOException::class)
    fun uploadQnaAnswerLogs(userId: String, event: Int?, logs: List<LogQnA>): Boolean

    @Throws(IOException::class)
    fun uploadInfographicLogs(userId: String, event: Int?, logs: List<LogInfographic>): Boolean
}
