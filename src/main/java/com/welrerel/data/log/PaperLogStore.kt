/*
 * Keeps pending log lists on disk in the Paper book logs2, one key per kind of log. Each save
 * overwrites the whole list under its key. Each read returns an empty list when the key is missing
 * or unreadable, so callers read, change and write back full lists.
 */
package com.welrerel.data.log

import com.welrerel.repository.api.LogStore
import com.welrerel.repository.model.log.LogArticle
import com.welrerel.repository.model.log.LogChannel
import com.welrerel.repository.model.log.LogInfographic
import com.welrerel.repository.model.log.LogNotification
import com.welrerel.repository.model.log.LogQnA
import com.welrerel.repository.model.log.LogVideo
import io.paperdb.Book
import io.paperdb.Paper

class PaperLogStore : LogStore {

    private var book: Book = Paper.book("logs2")

    /**
     * Paper gives null for a key never written, which becomes an empty list here.
     */
    override fun getNotificationLogs(): List<LogNotification> {
        return readFromBook("notifications") ?: emptyList()
    }

    override fun saveNotificationLogs(logNotifications: List<LogNotification>) {
        // write replaces whatever list was stored, so passing an empty list clears the pending
        // notifications.
        book.write("notifications", logNotifications)
    }

    override fun getArticleLogs(): List<LogArticle> {
        return readFromBook("articles") ?: emptyList()
    }

    override fun saveArticleLogs(logArticles: List<LogArticle>) {
        book.write("articles", logArticles)
    }

    override fun getVideoLogs(): List<LogVideo> {
        return readFromBook("videos") ?: emptyList()
    }

    override fun saveVideoLogs(logVideos: List<LogVideo>) {
        book.write("videos", logVideos)
    }

    override fun getChannelLogs(): List<LogChannel> {
        return readFromBook("channels") ?: emptyList()
    }

    override fun saveChannelLogs(logChannels: List<LogChannel>) {
        book.write("channels", logChannels)
    }

    /**
     * Questions and answers both hold LogQnA but are kept apart under the questions and answers
     * keys.
     */
    override fun getQnaLogs(): List<LogQnA> {
        return readFromBook("questions") ?: emptyList()
    }

    override fun saveQnaLogs(logQuestions: List<LogQnA>) {
        book.write("questions", logQuestions)
    }

    override fun getQnaAnswerLogs(): List<LogQnA> {
        return readFromBook("answers") ?: emptyList()
    }

    override fun saveQnaAnswerLogs(logAnswers: List<LogQnA>) {
        book.write("answers", logAnswers)
    }

    override fun getInfographicLogs(): List<LogInfographic> {
        return readFromBook("infographics") ?: emptyList()
    }

    override fun saveInfographicLogs(logInfographics: List<LogInfographic>) {
        book.write("infographics", logInfographics)
    }

    // Drops the entry when it cannot be read back
    private fun <T> readFromBook(key: String): T? {
        // T is inferred from each caller's return type and is not checked here, so a stored value
        // of another element type fails later where it is used, outside this try.
        return try {
            book.read(key)
        } catch (e: Exception) {
            // After the delete, the next read finds no key and gets an empty list, so the
            // unreadable logs are lost but later reads stop failing.
            book.delete(key)
            null
        }
    }

    companion object {
    }
}
