/*
 * Creates the news screen's presenter as a HomePresenter and hands it the three lazy dependencies
 * unchanged.
 */
package com.welrerel.feature.news

import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class NewsPresenterFactory {

    fun createPresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        serverTimeProvider: Lazy<ServerTimeProvider>
    ): NewsContract.Presenter {
        // Builds a new HomePresenter on each call and caches nothing, so a caller that needs one
        // shared presenter must keep the returned instance.
        return HomePresenter(
            useCaseFactory,
            schedulerFactory,
            serverTimeProvider
        )
    }

}
