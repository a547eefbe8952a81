/*
 * Keeps the recently used question ids in the Paper book "qna", with the oldest first, the newest
 * last and at most 100 entries. The whole list is rewritten on every add. getStrings reads it
 * back, treating an absent or unreadable entry as an empty list, and addString builds on that
 * read.
 */
package com.welrerel.data.api2

import com.welrerel.repository.api.StringListStore
import io.paperdb.Book
import io.paperdb.Paper

class RecentQuestionStore : StringListStore {
    private val book: Book

    init {
        book = Paper.book("qna")
    }

    /**
     * Removing the id first keeps ids unique and moves a repeated id to the end. With 100 ids
     * stored, adding a new one makes 101, and index 0, the oldest, is dropped.
     */
    override fun addString(questionId: String) {
        val recentQuestions: MutableList<String> = getStrings().toMutableList()
        recentQuestions.remove(questionId)
        recentQuestions.add(questionId)
        while (recentQuestions.size > MAX_RECENT_QUESTIONS) {
            recentQuestions.removeAt(0)
        }
        book.write(RECENT_QUESTIONS_KEY, recentQuestions)
    }

    override fun getStrings(): List<String> {
        val link: List<String>? = read<List<String>>(RECENT_QUESTIONS_KEY)
        return link ?: listOf<String>()
    }

    // Unreadable entries are deleted and treated as missing
    private fun <T> read(key: String): T? {
        try {
            return book.read(key)
        } catch (e: Exception) {
            book.delete(key)
            return null
        }
    }

    companion object {
        private const val RECENT_QUESTIONS_KEY: String = "recent_question_ids"
        private const val MAX_RECENT_QUESTIONS: Int = 100
    }
}
