/*
 * Creates the zone video tab's adapter, presenters, playback helper, audio focus controller and
 * layout manager, each from the arguments handed to its factory method. Only createGlideRequests
 * and createLayoutManager use the fragment the module holds. The RequestManager type returned by
 * createGlideRequests is also the glide argument taken by both createScrollAdapter and
 * createPlaybackHelper. ZoneVideoItemBuilder, VideoManager and the other services are passed on
 * wrapped in Lazy wherever the consumer asks for that.
 */
package com.welrerel.feature.zonevideotab

import dagger.Lazy
import android.app.ActivityManager
import android.app.Application
import android.graphics.drawable.Drawable
import android.media.AudioManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.quadeno.zalo.zmediaplayer.PreloadManager

class ZoneVideoTabModule(private val fragment: ZoneVideoTabFragment) {

    fun createGlideRequests(): RequestManager {
        return ImageLoader.with(fragment)
    }

    /**
     * The three RequestOptions share one type, so they must be passed in the order cover, round
     * banner, video; swapping two of them still compiles but styles the wrong images.
     */
    fun createScrollAdapter(coverRequestOptions: RequestOptions,
                      roundBannerRequestOptions: RequestOptions,
                      videoRequestOptions: RequestOptions,
                      glide: RequestManager): ZoneVideoTabAdapter {
        return ZoneVideoTabAdapter(coverRequestOptions, roundBannerRequestOptions, videoRequestOptions, glide)
    }

    fun createPresenter(
        application: Application,
        serverTimeProvider: ServerTimeProvider,
        screenSizeProvider: ValueProvider<IntArray>,
        minWidthProvider: ValueProvider<@JvmSuppressWildcards Float>,
        imageUrlBuilder: ImageUrlBuilder,
        activityManager: ActivityManager,
        adsFactory: AdsFactory,
        dataCache: ContentCache
    ): ZoneVideoItemBuilder {
        return ZoneVideoItemBuilder(application, serverTimeProvider, screenSizeProvider,
            minWidthProvider, imageUrlBuilder, activityManager, adsFactory, dataCache)
    }

    /**
     * The dependencies are passed on in their Lazy wrappers; none of them is resolved in this
     * module.
     */
    fun createVideoPresenter(useCaseFactory: Lazy<ContentService>,
                                schedulerFactory: Lazy<SchedulerFactory>,
                                itemBuilder: Lazy<ZoneVideoItemBuilder>,
                                preloadManager: Lazy<PreloadManager>): ZoneVideoTabContract.Presenter {
        return VideoTabPresenter(useCaseFactory, schedulerFactory, itemBuilder, preloadManager)
    }

    fun createPlaybackHelper(placeholderVideo: Drawable,
                                 player: VideoPlayerController,
                                 glide: RequestManager): VideoManager {
        return VideoManager(placeholderVideo, player, glide)
    }

    /**
     * Both dependencies stay Lazy, so building the controller resolves neither the VideoManager
     * from createPlaybackHelper nor the AudioManager.
     */
    fun createVideoFocusManager(videoManager: Lazy<VideoManager>,
                                audioManager: Lazy<AudioManager>): AudioFocusController {
        return AudioFocusController(videoManager, audioManager)
    }

    /**
     * Delegates to the fragment held by this module, so the layout manager comes from that
     * fragment instance.
     */
    fun createLayoutManager(): BaseLinearLayoutManager {
        return fragment.LayoutManager()
    }
}
