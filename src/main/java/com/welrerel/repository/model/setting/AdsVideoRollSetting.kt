/*
 * Video roll ad settings: three optional Int conditions, a HashSet of strings, a list of
 * AdsVideoRoll entries, and report texts resolved through getters. Every field defaults to null.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext
import com.welrerel.repository.model.AdsVideoRoll
import java.util.HashSet

class AdsVideoRollSetting(
        private val _ReportMessage: String? = null,
        private val _ReportDialogMessage: String? = null,
        val offAdsCondition: Int? = null,
        val timeOutCondition: Int? = null,
        val durationCondition: Int? = null,
        val ggAdsBlacklist: HashSet<String>? = null,
        val ids: List<AdsVideoRoll>? = null
) {
        val reportMessage: String
                get() {
                        // Nothing is cached: a null or empty stored value fetches the default from
                        // AppContext on every access.
                        val message = _ReportMessage ?: ""
                        return if (message.isEmpty()) AppContext.getString(R.string.setting_default_report_message) else message
                }

        val reportDialogMessage: String
                get() {
                        val message = _ReportDialogMessage ?: ""
                        return if (message.isEmpty()) AppContext.getString(R.string.setting_default_report_dialog_message) else message
                }
}
