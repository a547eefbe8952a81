/*
 * Supplies the event feature's Glide request options, which turn off load animations, and builds
 * the tab presenter as an EventPresenter2 over the given lazy providers.
 */
package com.welrerel.feature.event

import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class EventFactory {
    fun getRequestOptions(): RequestOptions = RequestOptions().dontAnimate()

    fun createPresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>
    ): EventContract.TabPresenter = EventPresenter2(useCaseFactory, schedulerFactory)
}
