package com.welrerel.feature.reportadsdialog

import com.welrerel.app.theme.ReportAdsDialogTheme

/**
 * Pairs the report-ads dialog view with a presenter typed on ReportAdsDialogViewState.
 */
interface ReportAdsDialogContract {
    interface View {
        fun showFeedback(feedback: ReportAdsDialogTheme)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View, ReportAdsDialogViewState>
}
