package com.welrerel.repository

import io.reactivex.Completable

/**
 * Stores and manages stats data.
 */
interface StatsRepository {
    /**
     * Deletes stats of given key.
     */
    fun deleteStats(key: String): Completable


    /**
     * Saves stats time of given key. Unlike the other save methods, it takes the day as a Long.
     */
    fun saveStatsTime(key: String, day: Long): Completable

    /**
     * Saves stats of given name value pair.
     */
    fun saveStatsPair(key: String, name: String): Completable

    /**
     * Saves stats of given name value pair with a count.
     */
    fun saveStatsCount(key: String, name: String, success: Int): Completable

    /**
     * Updates stats in range.
     */
    fun updateStatsRange(
        key: String,
        name: String,
        from: Int?,
        to: Int?
    ): Completable

    /**
     * Removes stats in range.
     */
    fun deleteStatsRange(
        key: String,
        name: String,
        from: Int?,
        to: Int?
    ): Completable

    /**
     * Saves stats in range.
     */
    fun saveStatsRange(
        key: String,
        name: String,
        from: Int?,
        to: Int?
    ): Completable

    /**
     * Fetches stats keys.
     */
    fun fetchStatKeys(): io.reactivex.Single<List<String>>

    /**
     * Fetches stats counts for given view type, as a map from String key to Int count.
     */
    fun fetchStatCounts(viewType: String): io.reactivex.Single<Map<String, Int>>

    /**
     * Clears stats in range. Both count and size are nullable, as are the bounds in the other
     * range methods.
     */
    fun clearStatsRange(
        type: String,
        key: String,
        count: Int?,
        size: Int?
    ): Completable
}
