/*
 * Builds the presenter from lazy providers; get() is only called inside the presenter, so the
 * content service and the scheduler factory are first resolved when a theme pipeline starts.
 */
package com.welrerel.feature.usercontentoptiondialog

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class UserContentOptionDialogModule {

    fun createPresenter(
            useCaseFactory: dagger.Lazy<ContentService>,
            schedulerFactory: dagger.Lazy<SchedulerFactory>): UserContentOptionDialogContract.Presenter {
        return UserContentOptionDialogPresenter(
                _UseCaseFactory = useCaseFactory,
                _SchedulerFactory = schedulerFactory
        )
    }
}
