package com.welrerel.feature.reportadsdialog

/**
 * Gives access to the report-ads dialog presenter through a single property.
 */
interface ReportAdsDialogPresenterProvider {
    val presenter: ReportAdsDialogContract.Presenter
}
