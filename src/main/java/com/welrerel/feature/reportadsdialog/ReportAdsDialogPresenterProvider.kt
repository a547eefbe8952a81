/*
 * Declares a single way to obtain the report-ads dialog's presenter.
 */
package com.welrerel.feature.reportadsdialog

interface ReportAdsDialogPresenterProvider {
    fun getPresenter(): ReportAdsDialogContract.Presenter
}
