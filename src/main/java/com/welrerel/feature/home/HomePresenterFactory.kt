package com.welrerel.feature.home

import a.a_2
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ContentTypeResolver

class HomePresenterFactory {
    /**
     * Builds a HomePresenter, passing all three arguments through unchanged.
     */
    fun createPresenter(useCaseFactory: a_2<ContentService>,
                        schedulerFactory: a_2<SchedulerFactory>,
                        ContentTypeBuillder: ContentTypeResolver): HomeContract.Presenter {
        return HomePresenter(useCaseFactory, schedulerFactory, ContentTypeBuillder)
    }
}
