/*
 * Poll ad settings: one optional bottom AdsPoll plus report texts whose getters substitute default
 * string resources when the stored text is null or empty.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext
import com.welrerel.repository.model.AdsPoll

/**
 * As a data class, its equals, hashCode and copy cover the private raw texts, not the resolved
 * getter values.
 */
data class AdsPollSetting(
        private val _ReportMessage: String? = null,
        private val _ReportDialogMessage: String? = null,
        val bottom: AdsPoll? = null
) {
        val reportMessage: String
                get() {
                        val message = _ReportMessage ?: ""
                        return if (message.isEmpty()) AppContext.getString(R.string.setting_default_report_message) else message
                }

        val reportDialogMessage: String
                get() {
                        val message = _ReportDialogMessage ?: ""
                        return if (message.isEmpty()) AppContext.getString(R.string.setting_default_report_dialog_message) else message
                }
}
