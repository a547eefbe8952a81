/*
 * Holds at most one pending list across threads. takePending returns and clears it atomically
 * under the object's lock.
 */
package com.welrerel.app.adapter.recyclerview

class PendingItems {
    private var pending: List<ListItem>? = null

    fun takePending(): List<ListItem>? = synchronized(this) {
        val result = pending
        pending = null
        return result
    }

    @Suppress("UNUSED_VALUE")
    fun setPending(items: List<ListItem>) = synchronized(this) {
        pending = items
    }
}
