/*
 * Red dot queue sizes and timing values. Each falls back to a fixed default when absent: 25, 15,
 * 30 and 1800.
 */
package com.welrerel.repository.model.setting

data class RedDotSetting(
        private val _AvpsQueueSize: Int? = null,
        private val _AvbvpsQueueSize: Int? = null,
        private val _SessionTimeOut: Int? = null,
        private val _RedDotShowingInterval: Int? = null
) {
    val avpsQueueSize: Int get() {
        return _AvpsQueueSize ?: 25
    }

    val avbvpsQueueSize: Int get() {
        return _AvbvpsQueueSize ?: 15
    }

    fun getSessionTimeOut(): Int {
        return _SessionTimeOut ?: 30
    }

    val redDotShowingInterval: Int get() {
        // Multiplication binds tighter than ?:, so the default is 1800.
        return _RedDotShowingInterval ?: 30 * 60
    }
}
