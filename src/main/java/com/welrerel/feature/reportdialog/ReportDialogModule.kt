/*
 * Builds the report dialog presenter. The service and scheduler factory stay lazy, so each is
 * created only when the presenter first calls get.
 */
package com.welrerel.feature.reportdialog

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class ReportDialogModule {
    fun createPresenter(useCaseFactory: Lazy<ContentService>, schedulerFactory: Lazy<SchedulerFactory>): ReportDialogContract.ReportDialogPresenter {
        return ReportDialogPresenterImpl(useCaseFactory, schedulerFactory)
    }

}
