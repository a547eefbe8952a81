/*
 * Builds a HomePresenter from a lazily provided content service, a lazily provided scheduler
 * factory and a content type resolver, and returns it as the contract type.
 */
package com.welrerel.feature.home

import dagger.Lazy
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ContentTypeResolver

class HomePresenterFactory {
    fun createPresenter(useCaseFactory: Lazy<ContentService>,
                        schedulerFactory: Lazy<SchedulerFactory>,
                        ContentTypeBuillder: ContentTypeResolver): HomeContract.Presenter {
        return HomePresenter(useCaseFactory, schedulerFactory, ContentTypeBuillder)
    }
}
