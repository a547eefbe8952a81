/*
 * Builds the zone tab video presenter and passes both dependencies on as Lazy providers without
 * calling get on either here.
 */
package com.welrerel.feature.zonetabvideo

import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.scheduling.ContentService
import dagger.Lazy

class ZoneTabVideoModule {
    fun createPresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>
    ): ZoneTabVideoContract.Presenter {
        return ZoneTabVideoPresenter(useCaseFactory, schedulerFactory)
    }
}
