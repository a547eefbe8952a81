/*
 * Builds the presenter and passes dependencies as Lazy, so they are only resolved when the
 * presenter first calls get().
 */
package com.welrerel.feature.offline.downloaddialog

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class DownloadDialogModule {
    fun newPresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>
    ): DownloadDialogContract.Presenter {
        return DownloadDialogPresenter(useCaseFactory, schedulerFactory)
    }
}
