/*
 * Sync bookkeeping: last and next sync times in milliseconds, per-type retry count, sequence and
 * count, a position, and reset.
 */
package com.welrerel.repository.api

interface SyncState {
    fun getSyncTime(): Long
    fun setSyncTime(timeInMillis: Long)
    fun getNextSyncTime(): Long
    fun setNextSyncTime(timeInMillis: Long)
    fun getRetryCountFor(type: Int): Int
    fun getSeqFor(type: Int): Int
    fun getCountOf(type: Int): Int
    fun getPosition(): Int
    fun setPosition(position: Int)
    fun markSynced(type: Int)
    fun reset()
}
