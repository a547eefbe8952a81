/*
 * Settings for a suggested-publisher group. position and defaultPosition pass through nullable,
 * while groupName and maxPublishers get defaults.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.StringResources
import com.welrerel.repository.model.SuggestPublisherPosition

data class SuggestPublisherSetting(
        private val _GroupName: String? = null,
        private val _MaxPublishers: Int? = null,
        val position: List<SuggestPublisherPosition>? = null,
        val defaultPosition: Int? = null
) {
    val groupName: String get() {
        return (_GroupName ?: "")
                .ifEmpty {
                    // The fallback label is uppercased with the device's default locale, so its
                    // letters can differ by locale.
                    StringResources.getString(R.string.lbSuggestFollowingPublisher).uppercase(java.util.Locale.getDefault())
                }
    }

    val maxPublishers: Int get() {
        // Only null falls back to 5. An explicit 0 or a negative value is returned unchanged.
        return _MaxPublishers ?: 5
    }
}
