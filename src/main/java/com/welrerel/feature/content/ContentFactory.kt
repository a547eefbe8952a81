/*
 * Creates the collaborators of the content screen: the item builder, a Glide request manager, the
 * adapter, the video and audio focus controllers, the layout manager and the presenter. The only
 * state it keeps is the fragment, which both createGlideManager and createLayoutManager use. The
 * RequestManager from createGlideManager is what createImageBindings and createVideoPresenter take
 * as glide, so it has to be created first. The presenter and the audio focus controller receive
 * dagger.Lazy wrappers, so their dependencies are only built when get() is first called.
 */
package com.welrerel.feature.content

import android.app.ActivityManager
import android.app.Application
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.support.v7.widget.LinearLayoutManager
import com.welrerel.app.ConnectionManager
import com.welrerel.app.ImageLoader
import com.welrerel.app.player.VideoPlayer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.quadeno.zalo.zmediaplayer.PreloadManager

/**
 * The fragment held here ties image loading and the layout manager to that screen.
 */
class ContentFactory(private val _Fragment: ContentFragment) {

    fun createItemBuilder(
        application: Application,
        serverTimeProvider: ServerTimeProvider,
        screenSizeProvider: ValueProvider<IntArray>,
        minWidthProvider: ValueProvider<Float>,
        imageUrlBuilder: ImageUrlBuilder,
        activityManager: ActivityManager,
        adsFactory: AdsFactory,
        dataCache: ContentCache): ContentItemsBuilder {
        // Each call builds a new ContentItemsBuilder from the given providers and cache, and the
        // factory keeps no reference to it.
        return ContentItemsBuilder(application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager, adsFactory, dataCache)
    }

    /**
     * ImageLoader.with(fragment) ties image loading to that fragment's lifecycle.
     */
    fun createGlideManager(): com.bumptech.glide.RequestManager = ImageLoader.with(_Fragment)

    fun createImageBindings(
            coverRequestOptions: com.bumptech.glide.request.RequestOptions,
            publisherRequestOptions: com.bumptech.glide.request.RequestOptions,
            avatarRequestOptions: com.bumptech.glide.request.RequestOptions,
            videoRequestOptions: com.bumptech.glide.request.RequestOptions,
            placeholderImage: Drawable,
            placeholderNoImage: Drawable,
            glide: com.bumptech.glide.RequestManager
    ) : ContentAdapter {
        // The adapter receives the four request options and two placeholders in a fixed order, so
        // swapping arguments of the same type would go unnoticed at compile time.
        return ContentAdapter(coverRequestOptions, publisherRequestOptions, avatarRequestOptions, videoRequestOptions, placeholderImage, placeholderNoImage, glide)
    }

    fun createVideoPresenter(
            placeholderVideo: Drawable,
            player: VideoPlayer,
            glide: com.bumptech.glide.RequestManager): VideoPlayerController {
        // Each call creates a new FullScreenListener for the controller.
        return VideoPlayerController(placeholderVideo, player, glide, com.welrerel.app.view.FullScreenListener())
    }

    fun createAudioVideoController(videoManager: dagger.Lazy<VideoPlayerController>, audioManager: dagger.Lazy<AudioManager>): AudioFocusController {
        // Both arguments stay lazy, so the video controller and the AudioManager are only resolved
        // when the controller first calls get().
        return AudioFocusController(videoManager, audioManager)
    }

    fun createLayoutManager(): LinearLayoutManager {
        // The layout manager comes from the fragment itself rather than being built here.
        return _Fragment.LayoutManager()
    }

    fun createPresenter(
        useCaseFactory: dagger.Lazy<ContentService>,
        schedulerFactory: dagger.Lazy<SchedulerFactory>,
        dataCache: dagger.Lazy<ContentCache>,
        itemBuilder: dagger.Lazy<ContentItemsBuilder>,
        preloadManager: dagger.Lazy<PreloadManager>,
        connectionManager: dagger.Lazy<ConnectionManager>
    ): ContentContract.Presenter {
        // All six dependencies are passed on still wrapped in dagger.Lazy.
        return ContentPresenter(useCaseFactory, schedulerFactory, dataCache, itemBuilder, preloadManager, connectionManager)
    }
}
