/*
 * Defines how the report dialog view and its presenter talk. The presenter pushes the theme, the
 * report setting, the loading state and submission completion to the view, and the view asks the
 * presenter to submit the chosen reasons.
 */
package com.welrerel.feature.reportdialog

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.ReportReason
import com.welrerel.repository.model.setting.ReportSetting

interface ReportDialogContract {
    interface ReportDialogView {
        fun showTheme(theme: ThemeConfig2?)
        fun showSetting(setting: ReportSetting)
        fun setLoading(isLoading: Boolean)
        fun onReportSubmitted()
    }

    interface ReportDialogPresenter : Presenter<ReportDialogView, ReportDialogModel> {
        fun submitReport(reasons: List<ReportReason>, isAnonymity : Boolean)
        fun getTheme(): ThemeConfig2?
    }
}
