/*
 * Non-null accessors for ReportSetting's raw fields, callable on a null setting. Each accessor
 * treats null and empty alike. A missing or empty reasons list is replaced by a newly built
 * default list, and a missing or empty message by a localized string resource. Defaults are looked
 * up through StringResources on each call.
 */
@file:JvmName("ReportSettingKt")

package com.welrerel.repository.model.setting

import com.welrerel.R
import com.welrerel.app.StringResources
import com.welrerel.repository.model.ReportReason

fun ReportSetting?.getReportArticleReasons(): List<ReportReason> {
    // Example: if the article list is [] and the feedback array has three entries, the result has
    // six reasons: origin removed, origin updated, three tagged "content", then "other".
    return (this?._ReportArticleReasons ?: emptyList())
            .ifEmpty {
                mutableListOf<ReportReason>().apply {
                    add(ReportReason("original_removed", StringResources.getString(R.string.setting_default_report_origin_removed)))
                    add(ReportReason("original_updated", StringResources.getString(R.string.setting_default_report_origin_updated)))
                    StringResources.getStringArray(R.array.setting_default_feedback_reasons).forEach { add(ReportReason("content", it)) }
                    add(ReportReason("other", StringResources.getString(R.string.setting_default_report_other)))
                }
            }
}

fun ReportSetting?.getReportVideoReasons(): List<ReportReason> {
    // Video reasons use the same default list and order as article reasons.
    return (this?._ReportVideoReasons ?: emptyList())
            .ifEmpty {
                mutableListOf<ReportReason>().apply {
                    add(ReportReason("original_removed", StringResources.getString(R.string.setting_default_report_origin_removed)))
                    add(ReportReason("original_updated", StringResources.getString(R.string.setting_default_report_origin_updated)))
                    StringResources.getStringArray(R.array.setting_default_feedback_reasons).forEach { add(ReportReason("content", it)) }
                    add(ReportReason("other", StringResources.getString(R.string.setting_default_report_other)))
                }
            }
}

fun ReportSetting?.getReportCommentReasons(): List<ReportReason> {
    return (this?._ReportCommentReasons ?: emptyList())
            .ifEmpty {
                mutableListOf<ReportReason>().apply {
                    // Comment defaults skip the two "original_*" reasons. The shared feedback
                    // strings are tagged "comment" here, not "content".
                    StringResources.getStringArray(R.array.setting_default_feedback_reasons).forEach { add(ReportReason("comment", it)) }
                    add(ReportReason("other", StringResources.getString(R.string.setting_default_report_other)))
                }
            }
}

fun ReportSetting?.getPopupReportArticleMsg(): String {
    // ifEmpty checks only length, so a message of " " from the server is kept and no default is
    // used.
    return (this?._PopupReportArticleMsg ?: "")
            .ifEmpty { StringResources.getString(R.string.setting_default_report_article_message) }
}

fun ReportSetting?.getPopupReportVideoMsg(): String {
    return (this?._PopupReportVideoMsg ?: "")
            .ifEmpty { StringResources.getString(R.string.setting_default_report_video_message) }
}

/**
 * ReportSetting.popupReportCommentMsg reads its value through this function.
 */
fun ReportSetting?.getPopupReportCommentMsg(): String {
    return (this?._PopupReportCommentMsg ?: "")
            .ifEmpty { StringResources.getString(R.string.setting_default_report_comment_message) }
}
