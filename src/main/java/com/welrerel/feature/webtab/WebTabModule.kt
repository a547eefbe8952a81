/*
 * Builds the web tab presenter, passing both dagger Lazy dependencies through unresolved so
 * neither is created here.
 */
package com.welrerel.feature.webtab

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class WebTabModule {

    fun createPresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>
    ): WebTabContract.Presenter {
        return WebTabPresenter(useCaseFactory, schedulerFactory)
    }
}
