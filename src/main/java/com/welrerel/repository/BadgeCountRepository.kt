package com.welrerel.repository

import io.reactivex.Completable

/**
 * Stores and observes badge count values.
 */
interface BadgeCountRepository {
    /**
     * Saves unread count.
     */
    fun saveUnreadCount(count: Int): Completable

    /**
     * Saves last seen timestamp as a Long. observeLastSeen reads it back with the same Long type.
     */
    fun saveLastSeen(timestamp: Long): Completable

    /**
     * Returns unread count.
     */
    fun observeUnreadCount(): io.reactivex.o<Int>

    /**
     * Deletes counts.
     */
    fun clearCounts(): Completable

    /**
     * Deletes counts before given timestamp.
     */
    fun deleteCountsBefore(timestamp: Long): Completable

    /**
     * Returns total count for given timestamp.
     */
    fun observeTotalCount(timestamp: Int): io.reactivex.o<Int>

    /**
     * Marks a content as counted.
     */
    fun markCounted(contentId: Int): Completable

    /**
     * Returns last seen timestamp.
     */
    fun observeLastSeen(): io.reactivex.o<Long>

    /**
     * Returns current timestamp.
     */
    fun observeTimestamp(): io.reactivex.o<Long>

    /**
     * Returns total count for given timestamp.
     */
    fun observeCountFor(timestamp: Int): io.reactivex.o<Int>

    /**
     * Returns total count of given timestamp.
     */
    fun observeCountOf(timestamp: Int): io.reactivex.o<Int>
}
