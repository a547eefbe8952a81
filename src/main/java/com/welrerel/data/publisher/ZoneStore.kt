/*
 * Keeps zone lists, blocked publishers and per-zone offline timestamps in the Paper book zone2,
 * and copies data over from an older database helper on first read. Every read goes through
 * readValue, which deletes any entry that fails to read and treats it as missing, so an unreadable
 * record falls through to the fallbacks. Bookmark lists are stored per user under
 * bookmark_user_<id>, and the shared bookmark key is the fallback.
 */
package com.welrerel.data.publisher

import com.welrerel.data.content2.AppDatabaseHelper
import com.welrerel.repository.api.ZoneStore as ZoneDataSource
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.Zone
import com.welrerel.repository.model.offline.HasOfflineStatus
import com.welrerel.repository.model.offline.NoOfflineStatus
import com.welrerel.repository.model.offline.OfflineStatus
import io.paperdb.Paper
import java.util.Locale

class ZoneStore(private val _OldDatabase: AppDatabaseHelper) : ZoneDataSource {
    private val book = Paper.book("zone2")

    override fun getZonesByPublisher(userId: String?): List<Zone>? {
        // A user-specific list takes priority. When there is none, or when userId is null, the
        // shared bookmark key is used.
        val users = if (null != userId) {
            var bookmark = readValue<List<Zone>>(bookmarkKeyFor(userId))
            bookmark ?: run {
                readValue<List<Zone>>("bookmark")
            }
        } else {
            readValue<List<Zone>>("bookmark")
        }
        users?.let { return it }
        // Old-database results are written to the shared bookmark key, not the user key, so any
        // user without a list of their own finds them in Paper on the next read.
        var fromOld = _OldDatabase.getUserZones()
        fromOld?.let {
            book.write("bookmark", it)
        }
        return fromOld
    }

    override fun saveZonesFor(userId: String?, zones: List<Zone>) {
        if (userId != null) {
            book.write(bookmarkKeyFor(userId), zones)
        } else {
            book.write("bookmark", zones)
        }
    }

    override fun getZones(): List<Zone> {
        val offline = readValue<List<Zone>>("offline")
        offline?.let { return it }

        // This follows the same migration as the bookmarks: the old offline list is written to the
        // offline key once and then returned.
        var fromOld = _OldDatabase.getOfflineUserZones()
        fromOld?.let {
            book.write("offline", it)
            return it
        }
        return emptyList()
    }

    override fun saveZones(zones: List<Zone>) {
        book.write("offline", zones)
    }

    // Falls back to the older zone-based block list when no publisher list is stored.
    override fun getPublishers(): List<Publisher> {
        // Old block entries take the second underscore-separated part of zoneId as the id, so
        // "p_42" gives 42. An id without an underscore, or with a non-numeric part, throws.
        return readValue<List<Publisher>>("block1")
            ?: (readValue<List<Zone>>("block") ?: emptyList()).map {
                Publisher(
                    it.zoneId.split("_")[1].toInt(),
                    it.name, null
                )
            }
    }

    override fun savePublishers(publishers: List<Publisher>) {
        book.write("block1", publishers)
    }

    override fun getOfflineStatus(zoneId: String): OfflineStatus {
        return readValue<Long>(offlineTimeKeyFor(zoneId))?.let { end ->
            HasOfflineStatus(zoneId, end)
        } ?: NoOfflineStatus(zoneId)
    }

    override fun removeZone(zoneId: String) {
        val key = offlineTimeKeyFor(zoneId)
        if (book.contains(key)) {
            book.delete(key)
        }
    }

    /**
     * Stores the current time in milliseconds under the zone's offline_time key. getOfflineStatus
     * then reports that time as a HasOfflineStatus, until removeZone deletes the key.
     */
    override fun removeZonesFor (zoneId: String) {
        val key = offlineTimeKeyFor(zoneId)
        book.write(key, System.currentTimeMillis())
    }

    companion object ZoneKeys {
        private fun bookmarkKeyFor(userId: String) =
            String.format(Locale.ENGLISH, "bookmark_user_%s", userId)

        private fun offlineTimeKeyFor(zoneId: String) =
            String.format(Locale.ENGLISH, "offline_time_%s", zoneId)
    }

    private fun <T> readValue(key: String): T? {
        return try {
            book.read(key)
        } catch (e: Exception) {
            book.delete(key)
            null
        }
    }
}
