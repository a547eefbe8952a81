/*
 * Builds the personal option presenter; the content service and scheduler factory stay lazy, so
 * the presenter resolves each on its first get() call.
 */
package com.welrerel.feature.bookmark

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class PersonalOptionModule {

    fun createPresenter(useCaseFactory: Lazy<ContentService>,
                        schedulerFactory: Lazy<SchedulerFactory>): PersonalOptionContract.PresenterContract
            = PersonalOptionPresenter(useCaseFactory, schedulerFactory)
}
