package com.welrerel.data.device

/**
 * A time source whose reading can be anchored to a time reported by a server.
 */
interface ServerTimeProvider : ValueProvider<Long> {
    fun setServerTime(time: Long)

    /**
     * The current reading, under the name the log repository uses for get().
     */
    fun getServerTime(): Long = get()
}
