package com.welrerel.feature.reportdialog

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import provider.Provider2

class ReportDialogModule {
    /**
     * Providers are passed on unresolved; the presenter calls get() each time it needs a service
     * or scheduler.
     */
    fun createPresenter(useCaseFactory: Provider2<ContentService>, schedulerFactory: Provider2<SchedulerFactory>): ReportDialogContract.ReportDialogPresenter {
        return ReportDialogPresenterImpl(useCaseFactory, schedulerFactory)
    }

}
