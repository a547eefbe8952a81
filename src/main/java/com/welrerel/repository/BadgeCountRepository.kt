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
    fun observeUnreadCount(): io.reactivex.Single<Int>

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
    fun observeTotalCount(timestamp: Int): io.reactivex.Single<Int>

    /**
     * Marks a content as counted.
     */
    fun markCounted(contentId: Int): Completable

    /**
     * Returns last seen timestamp.
     */
    fun observeLastSeen(): io.reactivex.Single<Long>

    /**
     * Returns current timestamp.
     */
    fun observeTimestamp(): io.reactivex.Single<Long>

    /**
     * Returns total count for given timestamp.
     */
    fun observeCountFor(timestamp: Int): io.reactivex.Single<Int>

    /**
     * Returns total count of given timestamp.
     */
    fun observeCountOf(timestamp: Int): io.reactivex.Single<Int>
}
