package com.welrerel.feature.webtab

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import provider.Provider2

class WebTabModule {

    fun createPresenter(
        useCaseFactory: Provider2<ContentService>,
        schedulerFactory: Provider2<SchedulerFactory>
    ): WebTabContract.Presenter {
        return WebTabPresenter(useCaseFactory, schedulerFactory)
    }
}
