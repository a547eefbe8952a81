package com.welrerel.repository.api

import com.welrerel.repository.model.log.LogArticle
import com.welrerel.repository.model.log.LogChannel
import com.welrerel.repository.model.log.LogInfographic
import com.welrerel.repository.model.log.LogNotification
import com.welrerel.repository.model.log.LogQnA
import com.welrerel.repository.model.log.LogVideo

/**
 * Each getter may return null, which is distinct from an empty list; the matching save methods
 * take only non-null lists.
 */
interface LogStore {
    fun getNotificationLogs(): List<LogNotification>?
    fun saveNotificationLogs(logs: List<LogNotification>)

    fun getArticleLogs(): List<LogArticle>?
    fun saveArticleLogs(logs: List<LogArticle>)

    fun getVideoLogs(): List<LogVideo>?
    fun saveVideoLogs(logs: List<LogVideo>)

    fun getChannelLogs(): List<LogChannel>?
    fun saveChannelLogs(logs: List<LogChannel>)

    fun getQnaLogs(): List<LogQnA>?
    fun saveQnaLogs(logs: List<LogQnA>)

    fun getQnaAnswerLogs(): List<LogQnA>?
    fun saveQnaAnswerLogs(logs: List<LogQnA>)

    fun getInfographicLogs(): List<LogInfographic>?
    fun saveInfographicLogs(logs: List<LogInfographic>)
}
