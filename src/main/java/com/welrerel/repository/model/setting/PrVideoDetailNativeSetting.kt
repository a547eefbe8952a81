/*
 * Pairs a list of zone ads with two report texts that fall back to shared default string
 * resources.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext
import com.welrerel.repository.model.PrZones

data class PrVideoDetailNativeSetting(
    private val _ReportMessage: String? = null,
    private val _ReportDialogMessage: String? = null,
    val ads: List<PrZones>? = null
) {
    /**
     * The getter has no backing field, so it reads the resource anew through AppContext on every
     * access.
     */
    val reportMessage get() = _ReportMessage?.takeIf { it.isNotEmpty() } ?: AppContext.getString(R.string.setting_default_report_message)
    val reportDialogMessage get() = _ReportDialogMessage?.takeIf { it.isNotEmpty() } ?: AppContext.getString(R.string.setting_default_report_dialog_message)
}
