/*
 * Holds local notification settings with nullable backing fields and non-null getters that fill in
 * neutral defaults on each read. The defaults are an empty timer list, zero for the count and
 * range, an empty resource name, and sound and vibration turned off.
 */
package com.welrerel.repository.model.setting

data class LocalPushSetting(
        private val _pushTimer: List<Int>? = null,
        private val _dailyMaxLocalPush: Int? = null,
        private val _baseListTimeRange: Int? = null,
        private val _pushResource: String? = null,
        private val _enableSound: Boolean? = null,
        private val _enableVibration: Boolean? = null
) {
    val pushTimer: List<Int>
        get() {
            // A null list becomes an empty list, so callers can iterate without null checks.
            return _pushTimer ?: emptyList()
        }

    val dailyMaxLocalPush: Int
        get() {
            return _dailyMaxLocalPush ?: 0
        }

    val baseListTimeRange: Int
        get() {
            return _baseListTimeRange ?: 0
        }

    val pushResource: String
        get() {
            return _pushResource.orEmpty()
        }

    val enableSound: Boolean
        get() {
            return _enableSound ?: false
        }

    val enableVibration: Boolean
        get() {
            return _enableVibration ?: false
        }
}
