/*
 * Pairs a view that shows a possibly null ThemeConfig2 feedback with a presenter typed on that
 * view and ReportAdsDialogViewState.
 */
package com.welrerel.feature.reportadsdialog

import com.welrerel.app.theme.ThemeConfig2

interface ReportAdsDialogContract {
    interface View {
        fun showFeedback(feedback: ThemeConfig2?)
    }

    interface Presenter : com.welrerel.mvp.Presenter<View, ReportAdsDialogViewState>
}
