/*
 * Builds the recommended-content tab's objects around one RecommendContentTabFragment: the item
 * processor, the Glide RequestManager, the adapter, the layout manager, the video controller, its
 * playback listener, the audio focus manager and the presenter. Results feed each other. The
 * RequestManager is a parameter of both the adapter and video-controller factories, and the
 * playback listener is a parameter of provideVideoManager. The controller, listener and audio
 * focus manager refer to each other in a cycle. Lazy wrappers break that cycle, so none of them
 * needs another at construction.
 */
package com.welrerel.feature.recommendcontenttab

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
import com.welrerel.app.view.ZaloAdsVideoView
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

/**
 * The fragment is kept so that provideGlide and provideLayoutManager can build their objects from
 * it.
 */
class RecommendContentTabModule(private val fragment: RecommendContentTabFragment) {

    fun provideItemBuilder(
        application: Application,
        serverTimeProvider: ServerTimeProvider,
        screenSizeProvider: ValueProvider<IntArray>,
        minWidthProvider: ValueProvider<Float>,
        imageUrlBuilder: ImageUrlBuilder,
        activityManager: ActivityManager,
        adsFactory: AdsFactory,
        dataCache: ContentCache
    ): RecommendItemProcessor {
        // Arguments map one to one onto the processor's underscore-named parameters; application
        // is passed as _Context.
        return RecommendItemProcessor(
            _Context = application,
            _TimeProvider = serverTimeProvider,
            _ScreenSizeProvider = screenSizeProvider,
            _MinWidthProvider = minWidthProvider,
            _ImageUrlBuilder = imageUrlBuilder,
            _ActivityManager = activityManager,
            _AdsFactory = adsFactory,
            _DataCache = dataCache
        )
    }

    fun provideGlide(): RequestManager {
        return ImageLoader.with(fragment)
    }

    /**
     * Returns the adapter. The five RequestOptions parameters share one type and are passed
     * positionally, so swapping two would still compile but would hand the adapter the wrong
     * options.
     */
    fun provideImageOptions(
        avatarRequestOptions: RequestOptions,
        coverRequestOptions: RequestOptions,
        publisherRequestOptions: RequestOptions,
        roundBannerRequestOptions: RequestOptions,
        videoRequestOptions: RequestOptions,
        glide: RequestManager
    ): RecommendContentTabAdapter {
        return RecommendContentTabAdapter(avatarRequestOptions, coverRequestOptions, publisherRequestOptions,
            roundBannerRequestOptions, videoRequestOptions, glide)
    }

    fun provideLayoutManager(): BaseLinearLayoutManager {
        return fragment.LayoutManager()
    }

    /**
     * RecommendVideoController needs this listener. The listener refers back to the controller and
     * to AudioFocusManager, which also needs the controller; those back references arrive as Lazy
     * rather than direct instances.
     */
    fun provideVideoPlaybackListener(
        videoManager: Lazy<RecommendVideoController>,
        audioFocusManager: Lazy<AudioFocusManager>
    ): ZaloAdsVideoView.PlaybackListener {
        // Neither Lazy is resolved here; VideoPlaybackListener calls get() only inside onPlay and
        // onPause, by which point the controller exists.
        return VideoPlaybackListener(
            videoManagerProvider = videoManager,
            audioFocusManagerProvider = audioFocusManager
        )
    }

    fun provideVideoManager(
        placeholderVideo: Drawable,
        player: VideoPlayerController,
        glide: RequestManager,
        playbackListener: ZaloAdsVideoView.PlaybackListener
    ): RecommendVideoController {
        // The listener is taken directly, not as Lazy. This works only because the listener's own
        // reference to the controller is Lazy.
        return RecommendVideoController(
            placeholderVideo = placeholderVideo,
            player = player,
            glide = glide,
            playbackListener = playbackListener
        )
    }

    fun provideAudioFocusManager(
        videoManager: Lazy<RecommendVideoController>,
        audioManager: Lazy<AudioManager>
    ): AudioFocusManager {
        // The AudioManager also stays Lazy; AudioFocusManager fetches it only when focus is
        // requested or abandoned.
        return AudioFocusManager(videoManager, audioManager)
    }

    /**
     * Every dependency is passed on as Lazy, so creating the presenter creates none of them.
     * itemBuilder and preloadManager arrive as itemBuilderFactory and preloadManagerFactory.
     */
    fun providePresenter(
        useCaseFactory: Lazy<ContentService>,
        schedulerFactory: Lazy<SchedulerFactory>,
        itemBuilder: Lazy<RecommendItemProcessor>,
        preloadManager: Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager>
    ): RecommendContentTabContract.Presenter {
        return RecommendContentTabPresenter(
            useCaseFactory = useCaseFactory,
            schedulerFactory = schedulerFactory,
            itemBuilderFactory = itemBuilder,
            preloadManagerFactory = preloadManager
        )
    }
}
