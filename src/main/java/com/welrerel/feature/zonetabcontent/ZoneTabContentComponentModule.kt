package com.welrerel.feature.zonetabcontent

import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

/**
 * The zone tab's module (ZoneTabContentPresenterFactory, ZoneTabContentGlideFactory).
 */
class ZoneTabContentComponentModule {

    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>): ZoneTabContentContract.Presenter =
            ZoneTabContentPresenter(useCaseFactory, schedulerFactory)

    /**
     * The zone icons: fitted into their view, without the cross-fade.
     */
    fun provideIconRequestOptions(): RequestOptions = RequestOptions().fitCenter().dontAnimate()
}
