/*
 * Builds the trending screen's collaborators from one fragment: the item builder, the
 * image-loading adapter, the list layout manager and the presenter. The fragment held here is
 * shared by the glide getter and the layout manager.
 */
package com.welrerel.feature.trending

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
import dagger.Lazy

class TrendingModule(private val fragment: Fragment) {

    fun createItemBuilder(
            application: Application,
            serverTimeProvider: ServerTimeProvider,
            screenSizeProvider: ValueProvider<IntArray>,
            minWidthProvider: ValueProvider<Float>,
            imageUrlBuilder: ImageUrlBuilder,
            activityManager: ActivityManager
    ) = TrendingItemBuilder(application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager)

    /**
     * This is a getter, so ImageLoader.with runs on every read rather than once.
     */
    val glide: RequestManager get() = ImageLoader.with(fragment)

    fun createCoverLoader(coverRequestOptions: RequestOptions, glide: RequestManager) =
            TrendingAdapter(coverRequestOptions, glide)

    /**
     * The !! throws when the fragment has no context, so call this only while the fragment is
     * attached.
     */
    fun createLayoutManager() = BaseLinearLayoutManager(fragment.context!!)

    /**
     * Dependencies arrive as dagger Lazy wrappers, so each is created on its first get rather than
     * here.
     */
    fun createPresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>,
            itemBuilder: Lazy<TrendingItemBuilder>
    ): TrendingContract.TrendingPresenter = TrendingPresenterImpl(useCaseFactory, schedulerFactory, itemBuilder)
}
