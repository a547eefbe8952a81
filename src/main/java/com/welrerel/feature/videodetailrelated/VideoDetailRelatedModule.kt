/*
 * Builds the related-video screen's pieces from one fragment: the item builder, a Glide request
 * manager, the adapter, the presenter and a top-snapping linear layout manager. The fragment is
 * used only by provideGlide and provideLayoutManager. The other methods just pass their arguments
 * to constructors, and the presenter gets its services still wrapped in Lazy.
 */
package com.welrerel.feature.videodetailrelated

import dagger.Lazy
import android.app.ActivityManager
import android.app.Application
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.view.TopSnapLinearLayoutManager
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.quadeno.zalo.zmediaplayer.PreloadManager

class VideoDetailRelatedModule(private val fragment: Fragment) {

    fun provideItemBuilder(
            application: Application,
            serverTimeProvider: ServerTimeProvider,
            screenSizeProvider: ValueProvider<IntArray>,
            minWidthProvider: ValueProvider<Float>,
            imageUrlBuilder: ImageUrlBuilder,
            activityManager: ActivityManager,
            adsFactory: AdsFactory,
            dataCache: ContentCache
    ): VideoDetailRelatedItemBuilder {
        // Arguments are passed through in the constructor's order, with nothing transformed or
        // cached here.
        return VideoDetailRelatedItemBuilder(
                application,
                serverTimeProvider,
                screenSizeProvider,
                minWidthProvider,
                imageUrlBuilder,
                activityManager,
                adsFactory,
                dataCache
        )
    }

    fun provideGlide(): RequestManager {
        // Each call asks ImageLoader for a manager bound to the held fragment.
        return ImageLoader.with(fragment)
    }

    fun createAdapter(
            coverRequestOptions: RequestOptions,
            avatarRequestOptions: RequestOptions,
            glide: RequestManager
    ): VideoDetailRelatedAdapter {
        return VideoDetailRelatedAdapter(coverRequestOptions, avatarRequestOptions, glide)
    }

    fun createPresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>,
            itemBuilder: Lazy<VideoDetailRelatedItemBuilder>,
            preloadManager: Lazy<PreloadManager>
    ): VideoDetailRelatedContract.Presenter {
        // Dependencies stay wrapped in Lazy and are handed straight to the presenter.
        return VideoDetailRelatedPresenter(useCaseFactory, schedulerFactory, itemBuilder, preloadManager)
    }

    fun provideLayoutManager(): LinearLayoutManager {
        // The !! throws if the fragment has no context, so this must be called only while the
        // fragment is attached.
        return TopSnapLinearLayoutManager(fragment.context!!)
    }
}
