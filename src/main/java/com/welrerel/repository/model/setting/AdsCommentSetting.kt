/*
 * Ad settings for comment placements: five optional AdsCommentBody lists, one per placement, plus
 * two report texts. The raw texts stay private and are read through getters that fall back to app
 * string resources.
 */
package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.AppContext
import com.welrerel.repository.model.AdsCommentBody

class AdsCommentSetting(
        private val _ReportMessage: String? = null,
        private val _ReportDialogMessage: String? = null,
        val articleBottom: List<AdsCommentBody>? = null,
        val articleSide: List<AdsCommentBody>? = null,
        val video: List<AdsCommentBody>? = null,
        val poll: List<AdsCommentBody>? = null,
        val answerDetail: List<AdsCommentBody>? = null
) {
        val reportMessage: String
                get() {
                        // Null and empty both fall back to the default. For example,
                        // _ReportMessage = "" returns the setting_default_report_message string,
                        // looked up again on each read.
                        val message = _ReportMessage ?: ""
                        return if (message.isEmpty()) AppContext.getString(R.string.setting_default_report_message) else message
                }
        val reportDialogMessage: String
                get() {
                        val message = _ReportDialogMessage ?: ""
                        return if (message.isEmpty()) AppContext.getString(R.string.setting_default_report_dialog_message) else message
                }
}
