/*
 * Q&A ad settings, with single slots for question bottom and answer bottom, lists for related
 * questions and answer lists, and report texts that default to string resources.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext
import com.welrerel.repository.model.AdsQa

class AdsQaSetting(
    private val _ReportMessage: String? = null,
    private val _ReportDialogMessage: String? = null,
    val questionBottom: AdsQa? = null,
    val questionRelated: List<AdsQa>? = null,
    val questionAnswerList: List<AdsQa>? = null,
    val answerBottom: AdsQa? = null
) {
    val reportMessage: String
        get() {
            val message = _ReportMessage ?: ""
            return if (message.isEmpty()) AppContext.getString(R.string.setting_default_report_message) else message
        }

    /**
     * Same fallback as reportMessage. Only isEmpty is checked, so text made only of spaces is
     * returned unchanged.
     */
    val reportDialogMessage: String
        get() {
            val message = _ReportDialogMessage ?: ""
            return if (message.isEmpty()) AppContext.getString(R.string.setting_default_report_dialog_message) else message
        }
}
