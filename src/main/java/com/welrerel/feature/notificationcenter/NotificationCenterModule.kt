/*
 * Builds the notification center screen's collaborators around the activity given to the module:
 * an item builder, an image request manager, a list adapter, a layout manager and the presenter.
 * The adapter is handed the request manager and request options from outside. The presenter gets
 * the content service, the scheduler factory and the item builder that the factory methods here
 * produce.
 */
package com.welrerel.feature.notificationcenter

import android.app.ActivityManager
import android.app.Application
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.ImageLoader
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.scheduling.ContentService
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.notificationcenter.NotificationCenterContract.NotificationCenterPresenter as PresenterContract
import dagger.Lazy

class NotificationCenterModule(private val activity: NotificationCenterActivity) {
    /**
     * The server time provider becomes the builder's time source for relative timestamps. Screen
     * size, minimum width and the low-RAM flag of the activity manager drive thumbnail choice and
     * text scaling.
     */
    fun createNotificationItemBuilder(application: Application, serverTimeProvider: ServerTimeProvider, screenSizeProvider: ValueProvider<IntArray>
                                      , minWidthProvider: ValueProvider<Float>, imageUrlBuilder: ImageUrlBuilder, activityManager: ActivityManager) : NotificationItemBuilder

            = NotificationItemBuilder(application,serverTimeProvider,screenSizeProvider,minWidthProvider,imageUrlBuilder,activityManager)
    fun createGlide(): RequestManager
            = ImageLoader.with(activity)
    fun createNotificationCenterAdapter(notificationCenterRequestOptions: RequestOptions, glide: RequestManager): NotificationCenterAdapter
            = NotificationCenterAdapter(notificationCenterRequestOptions,glide,activity)
    fun createLayoutManager(): BaseLinearLayoutManager
            = BaseLinearLayoutManager(activity)
    /**
     * The presenter gets its dependencies through Lazy, not as direct instances.
     */
    fun createPresenter(useCaseFactory: Lazy<ContentService>, schedulerFactory: Lazy<SchedulerFactory>, itemBuilder: Lazy<NotificationItemBuilder>): PresenterContract
            = NotificationCenterPresenter(useCaseFactory, schedulerFactory, itemBuilder)

}
