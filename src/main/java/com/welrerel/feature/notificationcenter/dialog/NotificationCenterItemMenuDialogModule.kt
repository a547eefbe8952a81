/*
 * Provides the dialog's presenter with lazy content-service and scheduler-factory handles, so
 * neither is created until the presenter first calls get().
 */
package com.welrerel.feature.notificationcenter.dialog

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Module
import dagger.Provides

@Module
class NotificationCenterItemMenuDialogModule {
    @Provides
    fun createPresenter(
            useCaseFactory: dagger.Lazy<ContentService>,
            schedulerFactory: dagger.Lazy<SchedulerFactory>
    ): NotificationCenterItemMenuDialogContract.Presenter = NotificationCenterItemMenuDialogPresenter(useCaseFactory, schedulerFactory)
}
