/*
 * Uploads log records, with one batch method for each of the seven kinds LogStore keeps, plus a
 * single session log and a single notification event. Batch methods share one shape, a nullable
 * uid, a nullable gy and a list, and return a Boolean. Every method declares IOException.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.log.LogArticle
import com.welrerel.repository.model.log.LogChannel
import com.welrerel.repository.model.log.LogInfographic
import com.welrerel.repository.model.log.LogNotification
import com.welrerel.repository.model.log.LogQnA
import com.welrerel.repository.model.log.LogUserSession
import com.welrerel.repository.model.log.LogVideo
import java.io.IOException

interface LogUploader {
    @Throws(IOException::class)
    fun uploadArticleLogs(uid: String?, gy: Int?, logs: List<LogArticle>): Boolean

    /**
     * Takes one LogUserSession instead of a list; LogStore has no matching pair for this type.
     */
    @Throws(IOException::class)
    fun uploadSessionLog(uid: String?, gy: Int?, log: LogUserSession): Boolean

    /**
     * Takes status and source as LogNotification enums; uid goes last here, not first.
     */
    @Throws(IOException::class)
    fun uploadNotificationLog(id: String, status: LogNotification.Status, source: LogNotification.Source, uid: String?): Boolean

    @Throws(IOException::class)
    fun uploadVideoLogs(uid: String?, gy: Int?, logs: List<LogVideo>): Boolean

    @Throws(IOException::class)
    fun uploadChannelLogs(uid: String?, gy: Int?, logs: List<LogChannel>): Boolean

    /**
     * Questions and answers upload through separate calls, though both take LogQnA lists.
     */
    @Throws(IOException::class)
    fun uploadQnaLogs(uid: String?, gy: Int?, logs: List<LogQnA>): Boolean

    @Throws(IOException::class)
    fun uploadQnaAnswerLogs(uid: String?, gy: Int?, logs: List<LogQnA>): Boolean

    @Throws(IOException::class)
    fun uploadInfographicLogs(uid: String?, gy: Int?, logs: List<LogInfographic>): Boolean
}
