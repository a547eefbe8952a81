/*
 * Local storage for seven kinds of log records, each with a get and save pair: notifications,
 * articles, videos, channels, questions, answers and infographics. Questions and answers share the
 * LogQnA type but are stored through separate methods.
 */
package com.welrerel.repository.api

import com.welrerel.repository.model.log.LogArticle
import com.welrerel.repository.model.log.LogChannel
import com.welrerel.repository.model.log.LogInfographic
import com.welrerel.repository.model.log.LogNotification
import com.welrerel.repository.model.log.LogQnA
import com.welrerel.repository.model.log.LogVideo

/**
 * Each getter returns a list, empty when nothing is stored; the matching save methods take only
 * non-null lists.
 */
interface LogStore {
    fun getNotificationLogs(): List<LogNotification>
    fun saveNotificationLogs(logNotifications: List<LogNotification>)

    fun getArticleLogs(): List<LogArticle>
    fun saveArticleLogs(logArticles: List<LogArticle>)

    fun getVideoLogs(): List<LogVideo>
    fun saveVideoLogs(logVideos: List<LogVideo>)

    fun getChannelLogs(): List<LogChannel>
    fun saveChannelLogs(logChannels: List<LogChannel>)

    /**
     * getQnaLogs and getQnaAnswerLogs both return LogQnA, so the two lists are told apart only by
     * the method pair used.
     */
    fun getQnaLogs(): List<LogQnA>
    fun saveQnaLogs(logQuestions: List<LogQnA>)

    fun getQnaAnswerLogs(): List<LogQnA>
    fun saveQnaAnswerLogs(logAnswers: List<LogQnA>)

    fun getInfographicLogs(): List<LogInfographic>
    fun saveInfographicLogs(logInfographics: List<LogInfographic>)
}
