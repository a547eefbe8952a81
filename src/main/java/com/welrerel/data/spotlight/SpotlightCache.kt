/*
 * Persists three values in the Paper book "spotlight" under last_time_show, show_count and
 * last_time_call, and each getter returns 0 when its value is absent.
 */
package com.welrerel.data.spotlight

import com.welrerel.repository.api.TimestampStore
import io.paperdb.Paper

class SpotlightCache : TimestampStore {
    private val book = Paper.book("spotlight")
    override fun setLongValue(value: Long) { book.write("last_time_show", value) }
    override fun getLongValue(): Long = readValue("last_time_show") ?: 0

    override fun setIntValue(value: Int) { book.write("show_count", value) }
    override fun getIntValue(): Int = readValue("show_count") ?: 0

    override fun setTimestamp(value: Long) { book.write("last_time_call", value) }
    override fun getTimestamp(): Long = readValue("last_time_call") ?: 0

    // An unreadable entry is dropped so the next read starts clean.
    private fun <T> readValue(key: String): T? {
        return try {
            book.read(key)
        } catch (e: Exception) {
            book.delete(key)
            null
        }
    }
}
