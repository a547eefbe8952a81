/*
 * Persists impression data in the Paper book "impressions" and hands it back to the repository
 * layer. Pending impressions live under "impressions", while older per-type lists are read once,
 * tagged with their type and deleted. A capped id list under "spotlight_articles" grows through
 * removeImpression and is read by getKeys. Per-zone spotlight counters sit under a zone-specific
 * key and are mirrored in zoneImps, so once a zone is in the map it is never read from disk again.
 */
package com.welrerel.data.impression

import com.welrerel.repository.api.ImpressionStore
import com.welrerel.repository.model.SpotlightAddingImps
import com.welrerel.repository.model.impression.Impression
import io.paperdb.Book
import io.paperdb.Paper
import java.util.Locale

class ImpressionLocalStore : ImpressionStore {

    companion object {
        /**
         * Locale.ENGLISH keeps the key independent of the device locale; zone "home" gives
         * "spotlight_adding_home".
         */
        private fun spotlightKey(zoneId: String) = String.format(Locale.ENGLISH, "spotlight_adding_%s", zoneId)
    }

    private var book: Book = Paper.book("impressions")

    override fun getImpressions(): List<Impression> {
        // Each per-type list is deleted right after it is read, so its entries are returned only
        // by the first call; the "impressions" list below stays in place and changes only through
        // saveImpressions.
        val articles = book.readOrNull<List<Impression>>("articles") ?: listOf()
        book.delete("articles")
        val videos = book.readOrNull<List<Impression>>("videos") ?: listOf()
        book.delete("videos")
        val polls = book.readOrNull<List<Impression>>("polls") ?: listOf()
        book.delete("polls")
        val questions = book.readOrNull<List<Impression>>("questions") ?: listOf()
        book.delete("questions")
        val infographics = book.readOrNull<List<Impression>>("infographic") ?: listOf()
        book.delete("infographic")
        val impressions = book.readOrNull<List<Impression>>("impressions") ?: listOf()

        // Stored impressions come first, then tagged entries in article, video, poll, qaq,
        // infographic order; one stored impression plus two articles yields three items.
        return impressions +
                articles.map { it.withType("article") } +
                videos.map { it.withType("video") } +
                polls.map { it.withType("poll") } +
                questions.map { it.withType("qaq") } +
                infographics.map { it.withType("infographic") }
    }

    override fun saveImpressions(impressions: List<Impression>) {
        book.write("impressions", impressions)
    }

    override fun getKeys(): List<String> {
        return book.readOrNull("spotlight_articles") ?: listOf()
    }

    override fun removeImpression(id: String) {
        // The id is appended to the list that getKeys returns; an id already present is added a
        // second time.
        val keys = (book.readOrNull<List<String>>("spotlight_articles") ?: listOf()).toMutableList()
        keys.add(id)

        // Oldest ids are dropped from the front until 500 remain, so adding to a full list of 500
        // removes its first entry.
        val maxCount = 500
        while (keys.size > maxCount) {
            keys.removeAt(0)
        }

        book.write("spotlight_articles", keys)
    }

    /**
     * In-memory copy of each zone's counters, filled from the book on first access and replaced on
     * every write.
     */
    private val zoneImps = mutableMapOf<String, List<SpotlightAddingImps>>()

    override fun getCounts(zoneId: String): Map<String, Int> {
        var imps = zoneImps[zoneId]
        if (imps == null) {
            imps = book.readOrNull<List<SpotlightAddingImps>>(spotlightKey(zoneId)) ?: listOf()
        }
        zoneImps[zoneId] = imps
        return imps.map { it.contentId to it.count }.toMap()
    }

    override fun saveImpressionTime(zoneId: String, l: Long) {
        val key = spotlightKey(zoneId)
        var imps = zoneImps[zoneId]
        if (imps == null) {
            imps = book.readOrNull<List<SpotlightAddingImps>>(key) ?: listOf()
        }

        // Keeps entries younger than l milliseconds, or all of them when l is zero or negative;
        // with l = 60000, an entry started 90 seconds ago is dropped and one started 30 seconds
        // ago stays.
        imps = imps.filter { imp ->
            return@filter (l <= 0 || System.currentTimeMillis() - imp.startTime < l)
        }
        zoneImps[zoneId] = imps
        book.write(key, imps)
    }

    override fun saveImpression(zoneId: String, contentId: String) {
        val key = spotlightKey(zoneId)
        var imps = zoneImps[zoneId]
        if (imps == null) {
            imps = book.readOrNull<List<SpotlightAddingImps>>(key) ?: listOf()
        }

        // A new content id starts at count 1 with the current time; an existing one keeps its
        // startTime and only its count grows, so the age window in saveImpressionTime runs from
        // first sighting.
        if (!imps.any { it.contentId == contentId }) {
            imps = imps + SpotlightAddingImps(
                contentId = contentId,
                startTime = System.currentTimeMillis(),
                count = 1
            )
        } else {
            imps = imps.map { imp ->
                if (imp.contentId == contentId) {
                    SpotlightAddingImps(
                        contentId = imp.contentId,
                        startTime = imp.startTime,
                        count = imp.count + 1
                    )
                } else {
                    imp
                }
            }
        }

        zoneImps[zoneId] = imps
        book.write(key, imps)
    }

    /**
     * Any read failure, such as undeserializable data, deletes the key and yields null, so callers
     * fall back to an empty list and the bad entry is not read again.
     */
    @Suppress("TooGenericExceptionCaught")
    private fun <T> Book.readOrNull(key: String): T? {
        return try {
            this.read<T>(key)
        } catch (e: Exception) {
            this.delete(key)
            null
        }
    }
}
