/*
 * Keeps comment notification state and per-comment like flags in the Paper book named "comment",
 * as an implementation of CommentNotificationStore. Three fixed keys hold a list of message ids,
 * the newest NotificationNews, and a viewed snapshot of it. Likes use one key per comment, built
 * by formatLikeKey. saveNotification seeds the viewed snapshot only when none exists, and clear
 * later overwrites it with the newest notification, so getNotification and getLatestNotification
 * can differ between those calls. getTitles and read delete a key whose read throws and fall back
 * to an empty result.
 */
package com.welrerel.data.comment

import com.welrerel.repository.api.CommentNotificationStore
import com.welrerel.repository.model.Comment
import com.welrerel.repository.model.NotificationNews
import io.paperdb.Paper
import java.util.Locale
import timber.log.Timber

class CommentCache : CommentNotificationStore {

    private val book = Paper.book("comment")
    /**
     * clearAll takes precedence over unread and removes the whole id list. Otherwise, unread true
     * adds msgId and false removes it. Adding appends even when the id is already present, and
     * remove drops only the first match, so an id added twice needs two removals. With no list
     * stored, a call with unread false does nothing.
     */
    override fun setUnread(msgId: String, unread: Boolean, clearAll: Boolean) {
        if (clearAll){
            if (book.contains(KEY_NOTIFICATIONSENDFAIL)) {
                book.delete(KEY_NOTIFICATIONSENDFAIL)
            }
        }
        else if (book.contains(KEY_NOTIFICATIONSENDFAIL)) {
            if (unread) {
                val list: List<String> = book.read(KEY_NOTIFICATIONSENDFAIL)
                val notificationArray = list.toMutableList()
                notificationArray.add(msgId)
                book.delete(KEY_NOTIFICATIONSENDFAIL)
                book.write(KEY_NOTIFICATIONSENDFAIL, notificationArray)
            }
            else{
                val list: List<String> = book.read(KEY_NOTIFICATIONSENDFAIL)
                val notificationArray = list.toMutableList()
                notificationArray.remove(msgId)
                book.delete(KEY_NOTIFICATIONSENDFAIL)
                book.write(KEY_NOTIFICATIONSENDFAIL, notificationArray)
            }
        }
        else {
            if (unread) {
                val notificationArray = mutableListOf<String>()
                notificationArray.add(msgId)
                book.write(KEY_NOTIFICATIONSENDFAIL, notificationArray)
            }
        }

    }

    override fun getTitles(): List<String> {
        // A stored value that cannot be read as a list is deleted, so the next call starts from an
        // empty list instead of throwing again.
        if (book.contains(KEY_NOTIFICATIONSENDFAIL)) {
            try {
                val notificationArray: MutableList<String> = book.read(KEY_NOTIFICATIONSENDFAIL)
                return notificationArray
            }
            catch (e: Exception) {
                book.delete(KEY_NOTIFICATIONSENDFAIL)
            }
        }
        return emptyList()
    }

    override fun saveNotification(notificationNews: NotificationNews) {
        if (book.contains(KEY_NOTIFICATIONNEW)) book.delete(KEY_NOTIFICATIONNEW)
        book.write(KEY_NOTIFICATIONNEW, notificationNews)
        Timber.d("devlog persitNotificationNew ${notificationNews.comments.size} ${notificationNews.contents.size}")
        // The viewed snapshot is written only when none exists and the new notification has at
        // least one comment or content. An empty notification never creates it, so
        // getLatestNotification stays empty until something arrives.
        if (!book.contains(KEY_NOTIFICATIONNEW_VIEWED)
                && (notificationNews.comments.size > 0 || notificationNews.contents.size > 0)) {
            Timber.d("devlog KEY_NOTIFICATIONNEW_VIEWED set NEW")
            book.write(KEY_NOTIFICATIONNEW_VIEWED, notificationNews)
        }
    }

    override fun getNotification(): NotificationNews {
        return if (book.contains(KEY_NOTIFICATIONNEW)) {
            book.read(KEY_NOTIFICATIONNEW)
        } else NotificationNews(listOf(), listOf())
    }

    override fun getLatestNotification(): NotificationNews {
        return if (book.contains(KEY_NOTIFICATIONNEW_VIEWED)) {
            book.read(KEY_NOTIFICATIONNEW_VIEWED)
        } else NotificationNews(listOf(), listOf())
    }

    override fun clear() {
        // Replaces the viewed snapshot with the current notification, so afterwards
        // getLatestNotification returns what getNotification returns. If no notification has been
        // saved, the snapshot becomes an empty NotificationNews.
        if (book.contains(KEY_NOTIFICATIONNEW_VIEWED)) book.delete(KEY_NOTIFICATIONNEW_VIEWED)
        val notification = getNotification()
        Timber.d("devlog overwriteNotificationViewed ${notification.comments.size} ${notification.contents.size}")
        book.write(KEY_NOTIFICATIONNEW_VIEWED, notification)
    }

    /**
     * Stores the current time under the comment's like key when liked and deletes that key
     * otherwise. isLiked treats any positive stored time as liked.
     */
    override fun setUnread(commentId: String,
                          liked: Boolean) {
        if (liked) book.write(formatLikeKey(commentId), System.currentTimeMillis())
        else book.delete(formatLikeKey(commentId))
    }

    /**
     * Only top-level comments and their direct replies are looked up. For example, comment c1 with
     * like_c1 stored and a reply r1 without a stored key come out as liked true and liked false.
     */
    override fun filterComments(comments: List<Comment>): List<Comment> {
        return comments.mapIndexed { index, comment ->
            comment.withLike(isLiked(comments[index].commentId))
                    .withReplies(comment.replies.map { replyComment ->
                        replyComment.withLike(isLiked(replyComment.commentId))
                    })
        }
    }

    private fun isLiked(commentId: String) = read<Long>(formatLikeKey(commentId))?.let {
        return@let it > 0
    } ?: false

    //-------------------------------------------------------------------------
    //  Read Book
    //-------------------------------------------------------------------------

    private fun <T> read(key: String): T? = try {
        // Any read failure deletes the key and returns null, so isLiked reports false for a
        // corrupted entry and the bad value is not read again.
        book.read(key)
    } catch (e: Exception) {
        book.delete(key)
        null
    }

    //-------------------------------------------------------------------------
    //  Keys
    //-------------------------------------------------------------------------

    companion object {
        private const val KEY_NOTIFICATIONSENDFAIL = "notification_send_fail"
        private const val KEY_NOTIFICATIONNEW = "notification_new"
        private const val KEY_NOTIFICATIONNEW_VIEWED = "notification_viewed"

        /**
         * Locale.ENGLISH keeps the key text the same under every device locale. For example,
         * commentId "c42" gives "like_c42".
         */
        private fun formatLikeKey(commentId: String)                  = String.format(Locale.ENGLISH, "like_%s", commentId)
    }
}
