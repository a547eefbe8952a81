/*
 * Pairs a list of related content ads with two report texts, each of which falls back to a string
 * resource.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext
import com.welrerel.repository.model.PrRelatedsContent

data class PrContentRelatedSetting(
    private val _ReportMessage: String? = null,
    private val _ReportDialogMessage: String? = null,
    val ads: List<PrRelatedsContent>? = null
) {
    /**
     * Both null and empty strings fall back to the resource, but a blank string such as spaces is
     * kept.
     */
    val reportMessage get() = _ReportMessage?.takeIf { it.isNotEmpty() } ?: AppContext.getString(R.string.setting_default_report_message)
    val reportDialogMessage get() = _ReportDialogMessage?.takeIf { it.isNotEmpty() } ?: AppContext.getString(R.string.setting_default_report_dialog_message)
}
