/*
 * Persists bookmarks, read history, per-zone read-later lists, offline article bundles, preloaded
 * articles and a hidden-id list in one Paper book, all told apart by key prefixes. Bookmark and
 * read markers are timestamp entries whose key is their marker prefix followed by the content key,
 * such as "bookmark_content_42" next to "content_42", and removeIfUnused deletes the shared
 * content entry once neither marker remains. The first call to loadBookmarks or getContents copies
 * the legacy database into the book, guarded by a "merge" flag so it runs once. Reads go through
 * readValue, which deletes any entry that fails to deserialize and reports it as absent.
 */
package com.welrerel.data.api

import android.text.format.DateUtils
import com.welrerel.data.content2.AppDatabaseHelper
import com.welrerel.data.content2.ContentWithTimes
import com.welrerel.repository.api.ContentCache
import com.welrerel.repository.model.Content
import com.welrerel.repository.model.ContentBody
import com.welrerel.repository.model.ContentBundle
import com.welrerel.repository.model.ContentText
import com.welrerel.repository.model.ReadLaterContent
import io.paperdb.Book
import io.paperdb.Paper
import java.util.Locale

/**
 * Implements ContentCache over the Paper book named by NEW_DATABASE; oldDatabase is read only
 * during the one-time migration.
 */
class OfflineContentStore(private val oldDatabase: AppDatabaseHelper) : ContentCache {
    companion object {
        private const val NEW_DATABASE = "content2"

        private const val PREFIX_PRELOAD_LOCALPUSH = "preload_localpush"

        private const val PREFIX_CONTENT = "content_"

        private const val PREFIX_OFFLINE = "offline_"

        private const val PREFIX_CONTENT_BODY = "contentbody_"

        private const val PREFIX_BOOKMARK = "bookmark_"

        private const val PREFIX_READ = "read_"

        private const val PREFIX_READ_LATER = "read_later1_"

        private const val PREFIX_READ_LATER_INDICATOR = "read_later_indicator_"

        /**
         * Content keys embed the raw id, and the marker formatters below take that content key, so
         * a bookmark key is "bookmark_" + "content_" + id.
         */
        private fun formatContentKey(contentId: String) = String.format(Locale.ENGLISH, "$PREFIX_CONTENT%s", contentId)

        private fun formatZoneKey(zoneId: String, key: String) = String.format(Locale.ENGLISH, "$PREFIX_OFFLINE%s_%s", zoneId, key)

        private fun formatBodyKey(key: String) = String.format(Locale.ENGLISH, "$PREFIX_CONTENT_BODY%s", key)

        private fun formatBookmarkKey(key: String) = String.format(Locale.ENGLISH, "$PREFIX_BOOKMARK%s", key)

        private fun formatReadKey(key: String) = String.format(Locale.ENGLISH, "$PREFIX_READ%s", key)

        /**
         * A null zone and an empty zone id give the same key, "read_later1_", so they share one
         * list.
         */
        private fun formatReadLaterKey(zoneId: String?) = String.format(Locale.ENGLISH, "$PREFIX_READ_LATER%s", zoneId ?: "")

        private fun formatReadLaterIndicatorKey(zoneId: String?) = String.format(Locale.ENGLISH, "$PREFIX_READ_LATER_INDICATOR%s", zoneId ?: "")
    }

    /**
     * Any read failure deletes the entry, so an unreadable value is lost for good and callers see
     * it as missing.
     */
    private fun <T> Book.readValue(key: String): T? {
        try {
            return read(key)
        } catch (e: Exception) {
            // entries that cannot be read are dropped
            delete(key)
            return null
        }
    }

    private fun Book.migrateLegacyData() {
        // Each legacy item gives a content entry, a read marker and, only when its end time is
        // positive, a bookmark marker; both stored times are one day earlier than the legacy
        // times.
        for (item in oldDatabase.userContents) {
            val content = item.content
            val key = formatContentKey(content.contentId)
            val readKey = formatReadKey(key)
            write(key, content)
            write(readKey, item.startTime - DateUtils.DAY_IN_MILLIS)
            if (item.endTime > 0) {
                val bookmarkKey = formatBookmarkKey(key)
                write(bookmarkKey, item.endTime - DateUtils.DAY_IN_MILLIS)
            }
        }
    }

    private val book = Paper.book(NEW_DATABASE)

    override fun getAllContents(): List<Content> = loadBookmarks().map { it.content }

    override fun getRecords(): List<ContentWithTimes> = loadBookmarks()

    private fun loadBookmarks(): List<ContentWithTimes> = with(book) {
        // The flag is written before migrating, so migration is not re-entered on later calls.
        if (readValue<Boolean>("merge") == null) {
            write("merge", true)
            migrateLegacyData()
        }
        val list = ArrayList<ContentWithTimes>()
        for (key in allKeys) {
            if (key.startsWith(PREFIX_BOOKMARK)) {
                // Stripping the marker prefix yields the content key, e.g. "bookmark_content_42"
                // becomes "content_42"; markers without a readable content or date are skipped.
                val content: Content? = readValue(key.replace(PREFIX_BOOKMARK, ""))
                if (content != null) {
                    val date: Long? = readValue(key)
                    if (date != null) {
                        list.add(ContentWithTimes(content, 0, date))
                    }
                }
            }
        }

        // Newest bookmark first, since the comparator orders by descending end time.
        list.sortWith(BookmarkDateComparator)

        list
    }

    /**
     * Returns true only when the bookmark state changed; bookmarking again refreshes the stored
     * content but keeps the first bookmark time.
     */
    override fun setContentFlag(content: Content, flag: Boolean) = with(book) {
        val key = formatContentKey(content.contentId)
        val bookmarkKey = formatBookmarkKey(key)

        if (flag) {
            write(key, content)
            if (!contains(bookmarkKey)) {
                write(bookmarkKey, System.currentTimeMillis())
                true
            } else false
        } else {
            if (contains(bookmarkKey)) {
                delete(bookmarkKey)
                removeIfUnused(key)
                true
            } else false
        }
    }

    /**
     * Returns the zone's list ordered newest save date first, or an empty list when none is
     * stored.
     */
    override fun getReadLaterItems(zoneId: String?): List<ReadLaterContent> = with(book) {
        val key = formatReadLaterKey(zoneId ?: "")
        if (!contains(key)) return listOf()

        val items = readValue<List<ReadLaterContent>>(key)?.toMutableList() ?: mutableListOf()

        items.sortWith(ReadLaterSaveDateComparator)

        items
    }

    override fun removeContent(zoneId: String?) {
        with(book) {
            val key = formatReadLaterKey(zoneId ?: "")
            if (contains(key)) {
                delete(key)
            }

            // The indicator is written to false even when no list existed.
            val indicatorKey = formatReadLaterIndicatorKey(zoneId)
            write(indicatorKey, false)
        }
    }

    override fun setContentFlag(content: Content, flag: Boolean, zoneId: String?): Boolean = with(book) {
        val key = formatReadLaterKey(zoneId ?: "")
        val items: MutableList<ReadLaterContent> = if (contains(key)) {
                readValue<List<ReadLaterContent>>(key)?.toMutableList() ?: mutableListOf()
            } else {
                mutableListOf()
            }

        var changed = false
        // Only the last entry with this id is removed, so re-adding an item moves it to the top
        // with a fresh save date.
        val index = items.indexOfLast { it.content.contentId == content.contentId }
        if (index != -1) {
            items.removeAt(index)
            changed = true
        }

        if (flag) {
            items.add(ReadLaterContent(content, System.currentTimeMillis()))

            write(formatReadLaterIndicatorKey(zoneId), true)

            changed = true
        }

        // An emptied list is deleted rather than stored, and its indicator is cleared; removing
        // one item from a list that still has others leaves the indicator unchanged.
        if (items.isEmpty()) {
            write(formatReadLaterIndicatorKey(zoneId), false)
            if (contains(key)) {
                delete(key)
            }
        } else {
            write(key, items)
        }

        changed
    }

    /**
     * Reports the zone's read-later indicator, false when it was never written or could not be
     * read.
     */
    override fun removeReadLater(zoneId: String?) = book.readValue<Boolean>(formatReadLaterIndicatorKey(zoneId)) ?: false

    override fun setFlag(zoneId: String?, flag: Boolean) {
        book.write(formatReadLaterIndicatorKey(zoneId), flag)
    }

    /**
     * Drops every bookmark marker; a content entry survives only when its read marker still
     * exists.
     */
    override fun clearAll() = with(book) {
        for (key in allKeys) {
            if (key.startsWith(PREFIX_BOOKMARK)) {
                delete(key)
                removeIfUnused(key.replace(PREFIX_BOOKMARK, ""))
            }
        }
    }

    /**
     * Checks only the bookmark marker, not the read marker.
     */
    override fun isSaved(contentId: String) = with(book) {
        val key = formatContentKey(contentId)
        val bookmarkKey = formatBookmarkKey(key)
        contains(bookmarkKey)
    }

    override fun getContents() = with(book) {
        if (readValue<Boolean>("merge") == null) {
            write("merge", true)
            migrateLegacyData()
        }

        val list = ArrayList<ContentWithTimes>()
        for (key in allKeys) {
            if (key.startsWith(PREFIX_READ)) {
                val content: Content? = readValue(key.replace(PREFIX_READ, ""))
                if (content != null) {
                    val date: Long? = readValue(key)
                    if (date != null) {
                        list.add(ContentWithTimes(content, date, 0))
                    }
                }
            }
        }

        // Newest read time first; entries past the first 100 are pruned below, e.g. with 130
        // entries the 30 oldest lose their read marker and, if not bookmarked, their content.
        list.sortWith(ReadDateComparator)

        for (i in 100 until list.size) {
            val content = list[i].content
            val key = formatContentKey(content.contentId)
            val readKey = formatReadKey(key)
            if (contains(readKey)) {
                delete(readKey)
                removeIfUnused(key)
            }
        }

        list.take(100).map { it.content }
    }

    /**
     * Keeps the order of the given ids and drops those with no readable content.
     */
    override fun getContentsByIds(contentIds: List<String>) = with(book) {
        contentIds.map { formatContentKey(it) }
            .map { readValue<Content>(it) }
            .filterNotNull()
    }

    /**
     * Saving again moves the read time to now; unsaving removes the marker and the content if it
     * is not bookmarked.
     */
    override fun setContentSaved(content: Content, flag: Boolean) {
        with(book) {
            val key = formatContentKey(content.contentId)
            val readKey = formatReadKey(key)

            if (flag) {
                write(key, content)
                write(readKey, System.currentTimeMillis())
            } else {
                if (contains(readKey)) {
                    delete(readKey)
                    removeIfUnused(key)
                }
            }
        }
    }

    override fun clearBundles() = with(book) {
        for (key in allKeys) {
            // Read-later keys also begin with "read_", so both are excluded;
            // "read_later_indicator_" does not begin with "read_later1_" and needs its own check.
            if (key.startsWith(PREFIX_READ) && !key.startsWith(PREFIX_READ_LATER) && !key.startsWith(PREFIX_READ_LATER_INDICATOR)) {
                delete(key)
                removeIfUnused(key.replace(PREFIX_READ, ""))
            }
        }
    }

    /**
     * Returns the size of the "temporary_read" set when one is stored, -1 when none is stored but
     * read markers exist, else 0; after flush the empty set makes it 0 even with read markers
     * present.
     */
    override fun count(): Int = with(book) {
        val hasOldCache = allKeys.find { it.startsWith(PREFIX_READ) && !it.startsWith(PREFIX_READ_LATER) && !it.startsWith(PREFIX_READ_LATER_INDICATOR) } != null
        val tempList: Set<String>? = readValue("temporary_read")
        when {
            tempList != null -> tempList.size
            hasOldCache -> -1
            else -> 0
        }
    }

    /**
     * Adds or removes one id in the "temporary_read" set by rewriting the whole set.
     */
    override fun removeBundle(contentId: String, flag: Boolean) {
        val tempList: Set<String>? = book.readValue("temporary_read")
        val tempListCopy = (tempList ?: setOf()).toMutableSet()
        if (flag) {
            tempListCopy.add(contentId)
        } else {
            tempListCopy.remove(contentId)
        }
        book.write("temporary_read", tempListCopy)
    }

    override fun flush() {
        book.write("temporary_read", setOf<String>())
    }

    /**
     * For zone "z1" and id "42" the keys are "offline_z1_content_42" and
     * "offline_z1_contentbody_42"; both must be readable or null is returned.
     */
    override fun getBundleValue(zoneId: String, contentId: String) = with(book) {
        val contentKey = formatContentKey(contentId)
        val bodyKey = formatBodyKey(contentId)

        val zoneContentKey = formatZoneKey(zoneId, contentKey)
        val zoneBodyKey = formatZoneKey(zoneId, bodyKey)

        val content = book.readValue<Content>(zoneContentKey) ?: return@with null
        val bodies = book.readValue<List<ContentBody>>(zoneBodyKey) ?: return@with null

        ContentBundle(content, bodies, null)
    }

    override fun getBundles(zoneId: String) = with(book) {
        // The trailing underscore in "offline_z1_" keeps zone "z1" from matching keys of zone
        // "z10".
        val zonePrefix = formatZoneKey(zoneId, "")
        val contents = ArrayList<ContentBundle>()
        allKeys.forEach {
            if (!it.startsWith(zonePrefix)) return@forEach

            val contentId = it.replace(zonePrefix, "")
            // Body keys strip to "contentbody_..." and fail this check, since "contentbody_" does
            // not begin with "content_", so each bundle is built once from its content key.
            if (!contentId.startsWith(PREFIX_CONTENT)) return@forEach

            val content = book.readValue<Content>(formatZoneKey(zoneId, contentId)) ?: return@forEach
            val bodyId = formatBodyKey(content.contentId)
            val bodies = book.readValue<List<ContentBody>>(formatZoneKey(zoneId, bodyId)) ?: return@forEach
            contents.add(ContentBundle(content, bodies, null))
        }

        contents
    }

    /**
     * Returns the same bundle it was given after writing its content and bodies under the zone's
     * keys.
     */
    override fun saveBundle(zoneId: String, contentBundle: ContentBundle) = contentBundle.also {
        with(book) {
            val contentKey = formatContentKey(contentBundle.content.contentId)
            val bodyKey = formatBodyKey(contentBundle.content.contentId)

            val zoneContentKey = formatZoneKey(zoneId, contentKey)
            val zoneBodyKey = formatZoneKey(zoneId, bodyKey)
            write(zoneContentKey, contentBundle.content)
            write(zoneBodyKey, contentBundle.bodies)
        }
    }

    /**
     * Removes every content and body entry stored for the zone.
     */
    override fun removeBundles(zoneId: String) {
        with(book) {
            val prefix = formatZoneKey(zoneId, "")
            for (key in allKeys) {
                if (key.startsWith(prefix)) {
                    delete(key)
                }
            }
        }
    }

    /**
     * Duplicate ids in the stored list collapse into one set entry.
     */
    override fun getIds(): Set<String> = with(book) {
        val tempList: List<String>? = readValue("hide")

        (tempList ?: listOf()).toSet()
    }

    override fun hideContent(contentId: String) {
        with(book) {
            val tempList: List<String>? = readValue("hide")

            val items = (tempList ?: listOf()).toMutableList()

            items.add(contentId)

            // Keeps the 200 most recently hidden ids by dropping the oldest from the front.
            while (items.size > 200) {
                items.removeAt(0)
            }

            write("hide", items)
        }
    }

    /**
     * Takes a content key and deletes it only when no bookmark or read marker refers to it.
     */
    private fun Book.removeIfUnused(key: String) {
        val bookmarkKey = formatBookmarkKey(key)
        val readKey = formatReadKey(key)
        if (!contains(bookmarkKey) && !contains(readKey)) {
            delete(key)
        }
    }

    /**
     * Storing the server and local times with the list lets getBundlesSince(maxAge) estimate each
     * article's age.
     */
    override fun setBundleFlag(contents: List<ContentBundle>, serverTime: Long) {
        // Each call replaces the whole preload list and both reference times.
        book.write("preload_articles", contents)
        book.write("preload_server_time", serverTime)
        book.write("preload_local_time", System.currentTimeMillis())
    }

    /**
     * maxAge is in seconds; null disables the age filter, while the text filter below applies in
     * both cases.
     */
    override fun getBundlesSince(maxAge: Long?) = book.run {
        val contents = readValue<List<ContentBundle>>("preload_articles") ?: listOf()

        (if (maxAge != null) {
            val serverTime = readValue<Long>("preload_server_time") ?: 0L
            val localTime = readValue<Long>("preload_local_time") ?: 0L

            contents.filter { bundle ->
                val bundleServerTime = bundle.content.serverTime ?: serverTime
                val bundleLocalTime = bundle.content.localTime ?: localTime

                // Age is the server-side age when fetched plus local time elapsed since, e.g.
                // server 10,000,000 minus date 9,000,000 gives 1,000,000 ms, plus 500,000 ms
                // elapsed gives 1,500,000, under maxAge 1800 as 1,800,000, so the bundle is kept.
                bundleServerTime - bundle.content.date + System.currentTimeMillis() - bundleLocalTime < maxAge * 1000
            }
        } else {
            contents
        }).filter { it.bodies.any { it is ContentText && it.subtype == null } }
    }

    /**
     * Preloaded articles are searched before local-push ones, so the preloaded copy wins when an
     * id appears in both.
     */
    override fun getBundle(contentId: String) = book.run {
        val preloaded = readValue<List<ContentBundle>>("preload_articles") ?: listOf()
        val preloadedLocalPush = readValue<List<ContentBundle>>(PREFIX_PRELOAD_LOCALPUSH) ?: listOf()

        return@run (preloaded + preloadedLocalPush).find { it.content.contentId == contentId }
    }

    override fun saveBundles(contents: List<ContentBundle>) {
        // Replaces the whole local-push list that getBundle also searches.
        book.write(PREFIX_PRELOAD_LOCALPUSH, contents)
    }
}
