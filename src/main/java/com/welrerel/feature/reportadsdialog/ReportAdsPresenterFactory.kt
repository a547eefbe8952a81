package com.welrerel.feature.reportadsdialog

import a.a_2
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

/**
 * Keeps no state; every call builds a new presenter.
 */
class ReportAdsPresenterFactory {
    fun createPresenter(useCaseFactory: a_2<ContentService>, schedulerFactory: a_2<SchedulerFactory>): ReportAdsDialogContract.Presenter
            = ReportAdsDialogPresenter(useCaseFactory, schedulerFactory)
}
