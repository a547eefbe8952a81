package com.welrerel.feature.zonetabvideo

import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.domain.UseCaseFactory
import provider.Provider2

class ZoneTabVideoPresenterFactory {
    /**
     * Passes the providers through unresolved. The presenter calls get() only when it needs them.
     */
    fun createPresenter(
            useCaseFactory: Provider2<UseCaseFactory>,
            schedulerFactory: Provider2<SchedulerFactory>
    ): ZoneTabVideoContract.Presenter {
        return ZoneTabVideoPresenter(useCaseFactory, schedulerFactory)
    }
}
