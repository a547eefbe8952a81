/*
 * Builds the objects a poll tab needs: the item builder, the Glide request manager, the adapter,
 * the presenter and the layout manager. The fragment passed in is both the Glide lifecycle owner
 * and the context source for the layout manager.
 */
package com.welrerel.feature.zonepolltab

import dagger.Lazy
import android.app.ActivityManager
import android.app.Application
import android.support.v4.app.Fragment
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider

/**
 * Holds the fragment so that createGlide and createLayoutManager can read it.
 */
class PollModule(private val fragment: Fragment) {

    /**
     * Create item builder
     */
    fun createItemBuilder(
            application: Application,
            serverTimeProvider: ServerTimeProvider,
            screenSizeProvider: ValueProvider<IntArray>,
            minWidthProvider: ValueProvider<Float>,
            imageUrlBuilder: ImageUrlBuilder,
            activityManager: ActivityManager): PollItemBuilder {
        // The application is passed as the builder's Context, and the server time provider serves
        // as its time source.
        return PollItemBuilder(application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager)
    }

    /**
     * Create glide request manager
     */
    fun createGlide(): RequestManager {
        return ImageLoader.with(fragment)
    }

    /**
     * Create adapter
     */
    fun createAdapter(
            coverRequestOptions: RequestOptions,
            roundBannerRequestOptions: RequestOptions,
            glide: RequestManager): ZonePollTabAdapter {
        return ZonePollTabAdapter(coverRequestOptions, roundBannerRequestOptions, glide)
    }

    /**
     * Create presenter
     */
    fun createPresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>,
            itemBuilder: Lazy<PollItemBuilder>): ZonePollTabContract.Presenter {
        // The presenter gets its dependencies as dagger.Lazy, so each one is created only on its
        // first get().
        return PollTabPresenter(useCaseFactory, schedulerFactory, itemBuilder)
    }

    /**
     * Create layout manager
     */
    fun createLayoutManager(): BaseLinearLayoutManager {
        // Must run only while the fragment has a context, or the !! throws.
        return BaseLinearLayoutManager(fragment.context!!)
    }
}
