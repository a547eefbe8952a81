/*
 * Immutable video log record; with returns an updated copy instead of changing this one, and
 * Method and Screen each carry a short string code.
 */
package com.welrerel.repository.model.log

class LogVideo(
        val id: String,
        val source: String,
        val duration: Long,
        val playtime: Long,
        val method: Method,
        val screen: Screen,
        val timestamp: Long?,
        val index: Int?,
        val serverIndex: Int?,
        val userId: String?,
        val gy: Int?
) {
    /**
     * Keeps the larger duration (stored 120 with new 90 stays 120) but always takes the new
     * playtime and screen.
     */
    fun with(newDuration: Long, newPlaytime: Long, screen: Screen) = LogVideo(id, source,
            if (newDuration > duration) newDuration else duration, newPlaytime, method, screen, timestamp, index, serverIndex, userId, gy)

    enum class Method(val value: String) {
        UNKNOWN(""),
        MANUAL("m"),
        AUTO("a")
    }

    enum class Screen(val value: String) {
        NORMAL("n"),
        MINI("m"),
        FULL("f")
    }
}
