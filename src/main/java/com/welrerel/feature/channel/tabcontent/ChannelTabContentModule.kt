/*
 * Supplies the tab content screen's dependencies: an image request manager tied to the activity,
 * the content item builder, the video controller and the presenter. The builder gets the
 * application context, from which it only reads resources. The presenter's collaborators arrive as
 * dagger Lazy handles, so each one is created on its first get and then reused.
 */
package com.welrerel.feature.channel.tabcontent

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestManager
import com.welrerel.app.ImageLoader
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ValueProvider
import com.welrerel.feature.channel.content.ChannelContentItemBuilder
import com.welrerel.feature.channel.player.VideoController
import com.welrerel.feature.channel.tabcontent.ChannelTabContentContract.Presenter
import com.quadeno.zalo.zmediaplayer.PreloadManager
import dagger.Lazy

class ChannelTabContentModule constructor(private val activity: Activity) {

    fun provideGlide(): RequestManager {
        // The request manager is scoped to the activity passed to this module.
        return ImageLoader.with(activity)
    }

    fun provideContentBuilder(
        application: Application,
        screenSizeProvider: ValueProvider<IntArray?>,
        minWidthProvider: ValueProvider<Float>,
        imageUrlBuilder: ImageUrlBuilder,
        activityManager: ActivityManager
    ): ChannelContentItemBuilder {
        // Every provider value is passed through unchanged, so the builder returns null while the
        // screen size provider yields null.
        return ChannelContentItemBuilder(
            context = application,
            screenSizeProvider = screenSizeProvider,
            minWidthProvider = minWidthProvider,
            imageUrlBuilder = imageUrlBuilder,
            activityManager = activityManager
        )
    }

    fun provideVideoPlayer(
        placeholderVideo: Drawable,
        player: VideoPlayerController,
        glide: RequestManager
    ): VideoController {
        // The same request manager type drives both page images and the video placeholder.
        return VideoController(placeholderVideo, player, glide)
    }

    fun providePresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        itemBuilder: Lazy<ChannelContentItemBuilder>,
        preloadManager: Lazy<PreloadManager>
    ): Presenter {
        // The Lazy wrappers are handed over without calling get, which keeps creation of the use
        // case, scheduler, builder and preload manager deferred.
        return ChannelTabPresenter(
            _UseCaseFactory = useCaseFactory,
            _SchedulerFactory = schedulerFactory,
            _ItemBuilder = itemBuilder,
            _PreloadManager = preloadManager
        )
    }
}
