/*
 * Holds at most one DiffResultHolder across threads. setPending overwrites it, and takePending
 * returns and clears it atomically under the object's lock.
 */
package com.welrerel.app.adapter.recyclerview

class PendingDiff {
    private var pending: DiffResultHolder? = null

    fun takePending(): DiffResultHolder? = synchronized(this) {
        val result = pending
        pending = null
        return result
    }

    @Suppress("UNUSED_VALUE")
    fun setPending(item: DiffResultHolder?) = synchronized(this) {
        pending = item
    }
}
