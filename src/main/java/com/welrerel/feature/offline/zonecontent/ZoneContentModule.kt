/*
 * Provides the zone content screen's dependencies for one activity: a Glide request manager, an
 * adapter built from cover request options and that manager, a vertical list layout, a
 * ZoneContentItemBuilder and a ZoneContentPresenter. The presenter gets its services and item
 * builder as Lazy wrappers, so none of them is created until the presenter resolves it.
 */
package com.welrerel.feature.offline.zonecontent

import dagger.Lazy
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider

class ZoneContentModule(private val activity: Activity) {
    fun provideGlide(): RequestManager {
        return ImageLoader.with(activity)
    }

    /**
     * The cover request options come from outside this module, which only passes them on.
     */
    fun provideAdapter(coverRequestOptions: RequestOptions, glide: RequestManager): ZoneContentAdapter {
        return ZoneContentAdapter(coverRequestOptions, glide)
    }

    fun provideLayoutManager(): RecyclerView.LayoutManager {
        // Vertical and not reversed, so the first item sits at the top of the list.
        return LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    }

    fun provideItemBuilder(application: Application,
                           serverTimeProvider: ServerTimeProvider,
                           screenSizeProvider: ValueProvider<IntArray>,
                           minWidthProvider: ValueProvider<Float>,
                           imageUrlBuilder: ImageUrlBuilder,
                           activityManager: ActivityManager
    ): ZoneContentItemBuilder {
        // All six inputs are passed through unchanged, in the order received.
        return ZoneContentItemBuilder(application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager)
    }

    /**
     * The Lazy wrappers are handed to the presenter unresolved, as in the other modules.
     */
    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>,
                         itemBuilder: Lazy<ZoneContentItemBuilder>): ZoneContentContract.ZoneContentPresenter {
        return ZoneContentPresenter(useCaseFactory, schedulerFactory, itemBuilder)
    }
}
