/*
 * Holds the report reasons and popup messages exactly as received, all nullable. The internal
 * fields are read through the nullable-receiver extensions in ReportSettingKt, which supply
 * resource defaults. popupReportCommentMsg is a property form of one of those extensions.
 */
package com.welrerel.repository.model.setting

import com.welrerel.repository.model.ReportReason

data class ReportSetting(
        internal val _ReportArticleReasons: List<ReportReason>? = null,
        internal val _ReportVideoReasons: List<ReportReason>? = null,
        internal val _ReportCommentReasons: List<ReportReason>? = null,
        internal val _PopupReportArticleMsg: String? = null,
        internal val _PopupReportVideoMsg: String? = null,
        internal val _PopupReportCommentMsg: String? = null
) {
    /**
     * The comment message in the property form some screens read (getPopupReportCommentMsg's default included).
     */
    val popupReportCommentMsg: String
        get() = getPopupReportCommentMsg()
}
