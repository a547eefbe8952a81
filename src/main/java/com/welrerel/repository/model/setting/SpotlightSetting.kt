/*
 * Spotlight popup settings. Each private nullable field is read through a getter that substitutes
 * a default for null. impsCountTimer is exposed as is and stays nullable.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.StringResources

class SpotlightSetting(
        val impsCountTimer: Long? = null,
        private val _PopupDailyShowingLimit: Int? = null,
        private val _PopupShowingInterval: Long? = null,
        private val _PopupMinItems: Int? = null,
        private val _PopupByTimestamp: Boolean? = null,
        private val _SpotlightTitle: String? = null,
        private val _PopupMaxItems: Int? = null
) {
    /**
     * Unset daily limit, minimum items and maximum items all read as 0. Callers must handle 0
     * themselves.
     */
    fun getPopupDailyShowingLimit(): Int {
        return _PopupDailyShowingLimit ?: 0
    }

    fun getPopupShowingInterval(): Long {
        // The default is 60 * 60 * 3 = 10800, computed as an Int and then widened to Long.
        return _PopupShowingInterval ?: (60 * 60 * 3).toLong()
    }

    fun getPopupMinItems(): Int {
        return _PopupMinItems ?: 0
    }

    fun getPopupByTimestamp(): Boolean {
        return _PopupByTimestamp ?: false
    }

    /**
     * Unlike the other getters this is a property. It falls back to the string resource for both
     * null and empty titles.
     */
    val spotlightTitle: String get() {
        return (_SpotlightTitle ?: "")
                .ifEmpty {
                    StringResources.getString(R.string.setting_default_spotlight_title)
                }
    }

    fun getPopupMaxItems(): Int {
        return _PopupMaxItems ?: 0
    }
}
