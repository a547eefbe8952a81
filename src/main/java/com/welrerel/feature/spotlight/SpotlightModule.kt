/*
 * Supplies the spotlight screen's objects from one Activity: the item builder, a Glide
 * RequestManager tied to that Activity, the SpotlightAdapter, a linear layout manager and the
 * presenter. Most of these provide methods construct a new instance on every call, so whether
 * instances are shared depends on how the methods are invoked.
 */
package com.welrerel.feature.spotlight

import dagger.Lazy
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class SpotlightModule(private val _Activity: Activity) {

    fun provideItemBuilder(application: Application,
                           serverTimeProvider: ServerTimeProvider,
                           screenSizeProvider: ValueProvider<IntArray>,
                           imageUrlBuilder: ImageUrlBuilder,
                           activityManager: ActivityManager
    ): SpotlightItemBuilder {
        // The Application rather than the Activity is passed as the Context, so the builder keeps
        // no reference to the Activity; ServerTimeProvider serves as the ValueProvider<Long> for
        // the time.
        return SpotlightItemBuilder(application, serverTimeProvider, screenSizeProvider, imageUrlBuilder, activityManager)
    }

    fun provideGlide(): RequestManager {
        // Image requests are bound to the Activity given to this module.
        return ImageLoader.with(_Activity)
    }

    fun provideImageRequests(coverRequestOptions: RequestOptions,
                             publisherRequestOptions: RequestOptions,
                             glide: RequestManager
    ): SpotlightAdapter {
        return SpotlightAdapter(coverRequestOptions, publisherRequestOptions, glide)
    }

    fun provideLayoutManager(): BaseLinearLayoutManager {
        return BaseLinearLayoutManager(_Activity)
    }

    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>,
                         itemBuilder: Lazy<SpotlightItemBuilder>
    ): SpotlightContract.SpotlightPresenter {
        // Receives the Lazy holders themselves rather than values taken from them.
        return SpotlightPresenter(useCaseFactory, schedulerFactory, itemBuilder)
    }
}
