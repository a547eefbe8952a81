/*
 * Keeps notification state in a Paper book named "notification". It holds per-id flags under
 * id_-prefixed keys, a saved ContentNotiConfig list, a pn id, a capped list of recent content ids,
 * a daily push counter and a scheduled count. Every read goes through readValue, which deletes a
 * key whose value can't be read and reports it as absent.
 */
package com.welrerel.data.notification

import com.welrerel.app.util.TimeUtil
import com.welrerel.repository.api.NotiConfigStore
import com.welrerel.repository.model.notification.ContentNotiConfig
import io.paperdb.Book
import io.paperdb.Paper
import java.util.Locale

class NotificationLocalStore : NotiConfigStore {
    private val book = Paper.book("notification")

    override fun setNotiKey(id: String) {
        book.write(formatKey(id), id)
    }

    override fun setNotiValue(id: String) {
        book.delete(formatKey(id))
    }

    override fun hasNotiKey(id: String): Boolean = book.contains(formatKey(id))

    override fun saveNotiConfigs(list: List<ContentNotiConfig>) {
        book.write("content_noti_config", list)
    }

    override fun getNotiConfigs(): List<ContentNotiConfig> =
        book.readValue<List<ContentNotiConfig>>("content_noti_config") ?: emptyList()

    /**
     * A non-null id is written to "pnid"; null deletes that key, so getNotiKey then returns null.
     */
    override fun removeNotiKey(pnId: String?) {
        if (pnId != null) book.write("pnid", pnId) else book.delete("pnid")
    }

    override fun getNotiKey(): String? = book.readValue<String>("pnid")

    override fun getNotiKeys(): List<String> = book.readValue<List<String>>("recent_push_content_ids") ?: emptyList()

    override fun setNotiEnabled(contentId: String) {
        val values = (book.readValue<List<String>>("recent_push_content_ids") ?: emptyList()).toMutableList().apply {
            add(contentId)
            // Keeps at most 50 ids by dropping the oldest first; a duplicate id is not removed.
            if (size > 50) removeAt(0)
        }
        book.write("recent_push_content_ids", values)
    }

    override fun getNotiCount(): Int {
        val today = TimeUtil.getToDay(System.currentTimeMillis())
        val lastDay = book.readValue<Long>("last_day_show_local_push") ?: 0L
        // When the current day value is greater than the stored one, it is saved and the count
        // resets to 0. A missing stored day reads as 0. Later calls on the same day return the
        // stored count.
        if (today > lastDay) {
            book.write("last_day_show_local_push", today)
            book.write("local_push_count_today", 0)
            return 0
        }
        return book.readValue<Int>("local_push_count_today") ?: 0
    }

    override fun clearNotiConfigs() {
        // Calling getNotiCount first means the first call on a new day stores 1, not the previous
        // day's count plus one.
        book.write("local_push_count_today", (getNotiCount() + 1))
    }

    override fun getNotiTotal(): Int {
        return book.readValue<Int>("local_num_push_scheduled") ?: 0
    }

    override fun setNotiCount(count: Int) {
        book.write("local_num_push_scheduled", count)
    }

    companion object {
        private fun formatKey(key: String) = String.format(Locale.ENGLISH, "id_%s", key)
    }

    // Drops the stored entry when it can no longer be read
    private fun <T> Book.readValue(key: String): T? =
        try { read<T>(key) } catch (e: Exception) { delete(key); null }
}
