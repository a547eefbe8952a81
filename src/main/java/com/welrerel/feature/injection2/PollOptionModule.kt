package com.welrerel.feature.injection2

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class PollOptionModule {
    fun createPresenter(
            useCaseFactory: a.a_2<ContentService>,
            schedulerFactory: a.a_2<SchedulerFactory>
    ): PollOptionContract.PollOptionPresenter {
        // Each call builds a new presenter holding the same two factories.
        return PollOptionPresenterImpl(useCaseFactory, schedulerFactory)
    }
}
