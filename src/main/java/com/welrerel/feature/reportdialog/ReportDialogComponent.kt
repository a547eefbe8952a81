/*
 * Exposes the report dialog presenter and injects dependencies into ReportDialogActivity.
 */
package com.welrerel.feature.reportdialog

interface ReportDialogComponent {
    val presenter: ReportDialogContract.ReportDialogPresenter
    fun inject(activity: ReportDialogActivity)
}
