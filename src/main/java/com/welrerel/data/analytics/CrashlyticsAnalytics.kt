/*
 * Copies data.label into a Crashlytics custom key for the two ids it maps, dropping other ids, and
 * swallows any failure.
 */
package com.welrerel.data.analytics

import com.crashlytics.android.Crashlytics

class CrashlyticsAnalytics : Analytics {
    override fun track(data: TaggedValue) {
        try {
            val key = keyForCode(data.id) ?: return;
            Crashlytics.setString(key, data.label)
        } catch (e: Exception) {
            // Failures while reporting to Crashlytics are ignored.
        }
    }

    /**
     * Shares codes 0 and 3 and their key names with ParseAnalytics.
     */
    private fun keyForCode(code: Int): String? {
        return when (code) {
            0 -> "deviceId"
            3 -> "gmail"
            else -> null
        }
    }
}
