/*
 * Builds the share presenter.
 */
package com.welrerel.feature.sharedialog

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class ShareDialogModule {
    /**
     * Both dependencies arrive as dagger.Lazy, so neither is created until the presenter first
     * calls get() on it.
     */
    fun createPresenter(useCaseFactory: dagger.Lazy<ContentService>,
                        schedulerFactory: dagger.Lazy<SchedulerFactory>
    ): ShareDialogContract.Presenter = SharePresenter(useCaseFactory, schedulerFactory)
}
