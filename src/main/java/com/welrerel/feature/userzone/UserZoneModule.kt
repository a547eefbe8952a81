/*
 * Wires the user zone screen's collaborators by hand, each provide method constructing one object
 * from the arguments it is given. Glide requests and the touch callback are tied to the fragment
 * passed in at construction, and the touch helper is built from whatever callback it receives.
 * Neither the module nor its methods cache anything, so every call creates a new instance.
 */
package com.welrerel.feature.userzone

import dagger.Lazy
import android.app.ActivityManager
import android.app.Application
import android.support.v7.widget.helper.ItemTouchHelper
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class UserZoneModule (private val fragment: UserZoneFragment){

    fun provideZoneItemBuilder(
        application: Application,
        screenSizeProvider: ValueProvider<IntArray>,
        imageUrlBuilder: ImageUrlBuilder,
        activityManager: ActivityManager
    )
            = ZoneItemBuilder(application, screenSizeProvider, imageUrlBuilder, activityManager)

    fun provideGlide(): RequestManager = ImageLoader.with(fragment)

    fun provideImagePresenter(
        publisherRequestOptions: RequestOptions,
        glide: RequestManager)
            = UserZoneAdapter(publisherRequestOptions, glide)

    /**
     * Creates a fresh instance of the fragment's inner TouchCallback class on each call, so the
     * callback can reach that particular fragment.
     */
    fun provideItemTouchCallback(): ItemTouchHelper.Callback = fragment.TouchCallback()

    /**
     * Wraps the given callback; pairing it with the result of provideItemTouchCallback is left to
     * the caller.
     */
    fun provideItemTouchHelper(callback: ItemTouchHelper.Callback)
            = ItemTouchHelper(callback)

    /**
     * The presenter receives its collaborators wrapped in Lazy, not as direct instances.
     */
    fun providePresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        itemBuilder: Lazy<ZoneItemBuilder>
    ): UserZoneContract.Presenter
            = UserZonePresenter(useCaseFactory, schedulerFactory, itemBuilder)
}
