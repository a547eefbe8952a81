/*
 * Keeps article view counts and a few timestamps in a Paper book behind the SyncState methods.
 * reset bumps the current session counter. getRetryCountFor moves that counter to the head of a
 * bounded queue and zeroes it. setPosition copies the counter to the head of a second queue
 * without zeroing it. getCountOf and getSeqFor average the newest entries of those two queues. The
 * remaining pairs read and write single values that default to 0.
 */
package com.welrerel.data.storage

import com.welrerel.repository.api.SyncState
import io.paperdb.Paper

class ArticleViewStore : SyncState {
    private val book = Paper.book("app");

    companion object {
    }

    override fun reset() {
        val articleViewOfLastSession = getLastSessionArticleViews();
        book.write("article_views_last_session", articleViewOfLastSession + 1);
    }

    /**
     * Must run before getRetryCountFor in a cycle, because that call zeroes the counter and this
     * method then records nothing.
     */
    override fun setPosition(seq: Int) {
        val all = read<List<Int>>("article_views_before_queue") ?: emptyList<Int>()
        val mutable = all.toMutableList();

        val currentView = getLastSessionArticleViews();
        if (currentView > 0) {
            mutable.add(0, currentView)
            // seq caps the list length, and a seq of 0 or below lets it grow unbounded. For
            // example, [4,2,7] with counter 5 and seq 3 gives [5,4,2].
            while (mutable.size > seq && seq > 0) {
                mutable.removeAt(mutable.size - 1)
            }
            book.write("article_views_before_queue", mutable)
        }
    }

    override fun getCountOf(seq: Int): Int {
        val all = read<List<Int>>("article_views_queue") ?: emptyList<Int>()
        val mutable = all.toMutableList();
        if (mutable.size < seq || seq == 0 || mutable.size == 0) return 0;
        // Integer mean of the newest seq entries: [6,3,2] with seq 2 gives 4. A list shorter than
        // seq gives 0.
        return (1..seq).map { mutable[it - 1] }.sum() / seq;
    }

    override fun getRetryCountFor(seq: Int): Int {
        val currentView = getLastSessionArticleViews();
        if (currentView > 0) {
            val all = read<List<Int>>("article_views_queue") ?: emptyList<Int>()
            val mutable = all.toMutableList();

            mutable.add(0, currentView)
            while (mutable.size > seq && seq > 0) {
                mutable.removeAt(mutable.size - 1)
            }

            book.write("article_views_queue", mutable)
            // Only the stored counter is zeroed, and the value read above is still returned.
            book.write("article_views_last_session", 0)
        }
        return currentView
    }

    override fun getSeqFor(seq: Int): Int {
        val all = read<List<Int>>("article_views_before_queue") ?: emptyList<Int>()
        val mutable = all.toMutableList();
        if (mutable.size < seq || seq == 0 || mutable.size == 0) return 0;
        return (1..seq).map { mutable[it - 1] }.sum() / seq;
    }

    override fun setSyncTime(value: Long) {
        book.write("last_time_show_reddot", value)
    }

    override fun getSyncTime(): Long {
        return read<Long>("last_time_show_reddot") ?: 0
    }

    override fun markSynced(value: Int) {
        // markSynced and getPosition share this key, just as the sync-time pairs share theirs.
        book.write("last_session_duration", value)
    }

    override fun getPosition(): Int {
        return read<Int>("last_session_duration") ?: 0
    }

    override fun setNextSyncTime(value: Long) {
        book.write("last_active_time", value)
    }

    override fun getNextSyncTime(): Long {
        return read<Long>("last_active_time") ?: 0
    }

    private fun getLastSessionArticleViews(): Int {
        return read<Int>("article_views_last_session") ?: 0
    }

    // An entry that can't be read back is deleted and treated as missing.
    private fun <T> read(key: String): T? {
        return try {
            book.read<T>(key);
        } catch (e: Exception) {
            book.delete(key);
            null;
        }
    }

}
