/*
 * Builds a ReportAdsDialogPresenter from lazily resolved content and scheduler services, which the
 * presenter fetches only when it first needs them.
 */
package com.welrerel.feature.reportadsdialog

import dagger.Lazy
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class ReportAdsPresenterFactory {
    fun createPresenter(useCaseFactory: Lazy<ContentService>, schedulerFactory: Lazy<SchedulerFactory>): ReportAdsDialogContract.Presenter
            = ReportAdsDialogPresenter(useCaseFactory, schedulerFactory)
}
