/*
 * Holds native-video ad zones and report texts. The report texts fall back to resource defaults
 * when they are missing.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext
import com.welrerel.repository.model.PrZones

data class PrZoneVideoNativeSetting(
        private val _ReportMessage: String? = null,
        private val _ReportDialogMessage: String? = null,
        val ads: List<PrZones>? = null
) {
    /**
     * Null and empty both count as unset. The default string is fetched anew on each access and is
     * not cached.
     */
    val reportMessage: String get() {
        return _ReportMessage.orEmpty().ifEmpty { AppContext.getString(R.string.setting_default_report_message) }
    }

    val reportDialogMessage: String get() {
        return _ReportDialogMessage.orEmpty().ifEmpty { AppContext.getString(R.string.setting_default_report_dialog_message) }
    }
}
