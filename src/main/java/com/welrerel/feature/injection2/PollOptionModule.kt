/*
 * Builds the poll option presenter and hands it lazy service and scheduler handles, so neither is
 * created until the presenter first calls get on it.
 */
package com.welrerel.feature.injection2

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class PollOptionModule {
    fun createPresenter(
            useCaseFactory: dagger.Lazy<ContentService>,
            schedulerFactory: dagger.Lazy<SchedulerFactory>
    ): PollOptionContract.PollOptionPresenter {
        return PollOptionPresenterImpl(useCaseFactory, schedulerFactory)
    }
}
