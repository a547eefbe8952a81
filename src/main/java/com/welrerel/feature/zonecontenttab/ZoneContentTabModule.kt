/*
 * Creates the tab's objects for injection, with each provide method building one instance from the
 * arguments it receives. In the video group, the playback listener calls get() on its Lazy
 * controller only inside its onPause and onPlay callbacks, so building the listener never touches
 * the controller. A dagger.Lazy computes its value on the first get() and returns that same
 * instance afterwards. The layout manager and network callback are inner classes of the held
 * fragment.
 */
package com.welrerel.feature.zonecontenttab

import dagger.Lazy
import android.app.ActivityManager
import android.app.Application
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.ConnectivityManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.view.ZaloAdsVideoView
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

/**
 * Keeps the fragment so that provideGlide, provideLayoutManager and provideNetworkCallback can
 * build objects tied to it.
 */
class ZoneContentTabModule(private val fragment: ZoneContentTabFragment) {

    fun provideItemBuilder(application: Application,
                           serverTimeProvider: ServerTimeProvider,
                           screenSizeProvider: ValueProvider<IntArray>,
                           minWidthProvider: ValueProvider<Float>,
                           imageUrlBuilder: ImageUrlBuilder,
                           activityManager: ActivityManager,
                           adsFactory: AdsFactory,
                           dataCache: ContentCache): ZoneContentBuilder {
        // Arguments are passed by position, so their order must match ZoneContentBuilder's
        // constructor.
        return ZoneContentBuilder(application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager, adsFactory, dataCache)
    }

    /**
     * Obtained from ImageLoader.with for this fragment. The same RequestManager type is consumed
     * by the adapter and the playback controller providers.
     */
    fun provideGlide(): RequestManager = ImageLoader.with(fragment)

    fun provideItemFactory(coverRequestOptions: RequestOptions,
                           publisherRequestOptions: RequestOptions,
                           roundBannerRequestOptions: RequestOptions,
                           videoRequestOptions: RequestOptions,
                           avatarRequestOptions: RequestOptions,
                           glide: RequestManager): ZoneContentAdapter {
        // All five options share the RequestOptions type, so swapping two of them would still
        // compile. The order here must match ZoneContentAdapter's constructor.
        return ZoneContentAdapter(coverRequestOptions, publisherRequestOptions, roundBannerRequestOptions, videoRequestOptions, avatarRequestOptions, glide)
    }

    /**
     * The controller needs the playback listener, while the listener and AudioFocusHelper take the
     * controller only as Lazy<VideoPlaybackController>.
     */
    fun provideVideoManager(placeholderVideo: Drawable, videoPlayer: VideoPlayerController, glide: RequestManager, videoListener: ZaloAdsVideoView.PlaybackListener): VideoPlaybackController {
        return VideoPlaybackController(placeholderVideo, videoPlayer, glide, videoListener)
    }

    fun provideVideoListener(videoManager: Lazy<VideoPlaybackController>,
                             audioFocusManager: Lazy<AudioFocusHelper>): ZaloAdsVideoView.PlaybackListener {
        // Neither Lazy is resolved here; the listener resolves both only when a playback callback
        // fires.
        return VideoAudioFocusListener(videoManager, audioFocusManager)
    }

    /**
     * Every presenter dependency is passed wrapped in Lazy rather than directly.
     */
    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>,
                         itemBuilder: Lazy<ZoneContentBuilder>,
                         preloadManager: Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager>): ZoneContentTabContract.ZoneContentTabPresenter = ZoneContentTabPresenterImpl(useCaseFactory, schedulerFactory, itemBuilder, preloadManager)

    fun provideAudioFocusManager(videoManager: Lazy<VideoPlaybackController>,
                                 audioManager: Lazy<AudioManager>): AudioFocusHelper {
        // Receives the controller and AudioManager each wrapped in dagger.Lazy, matching how the
        // listener above holds the controller.
        return AudioFocusHelper(videoManager, audioManager)
    }

    fun provideLayoutManager(): BaseLinearLayoutManager {
        // fragment.LayoutManager() instantiates an inner class, so every call returns a new layout
        // manager bound to this fragment instance.
        return fragment.LayoutManager()
    }

    fun provideNetworkCallback(): ConnectivityManager.NetworkCallback {
        // Same inner-class form: each call returns a new callback bound to this fragment instance.
        return fragment.NetworkCallbackImpl()
    }
}
