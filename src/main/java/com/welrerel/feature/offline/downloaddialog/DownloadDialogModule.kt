package com.welrerel.feature.offline.downloaddialog

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import inject.Provider2

class DownloadDialogModule {
    /**
     * Builds a new presenter on each call; the providers are passed on without calling get.
     */
    fun newPresenter(
        useCaseFactory: Provider2<ContentService>,
        schedulerFactory: Provider2<SchedulerFactory>
    ): DownloadDialogContract.Presenter {
        return DownloadDialogPresenter(useCaseFactory, schedulerFactory)
    }
}
