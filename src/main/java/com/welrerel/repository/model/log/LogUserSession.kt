/*
 * Holds one session snapshot of notification flags, previous-session counts, push tokens, login,
 * theme and network; timestamp, pushToken, gcm, theme, carrierCode and connectionType are
 * nullable.
 */
package com.welrerel.repository.model.log

class LogUserSession(
        val appNotiEnable: Boolean,
        val osNotiEnable: Boolean,
        val osNotiProperty: List<String>,
        val previousSsArticleView: Int,
        val previousSsDuration: Int,
        val timestamp: Long?,
        val pushToken: String?,
        val gcm: String?,
        val login: Boolean,
        val theme: String?,
        val carrierCode: String?,
        val connectionType: String?
)
