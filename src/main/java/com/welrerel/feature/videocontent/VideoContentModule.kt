/*
 * Builds the video content screen's dependencies around one VideoContentActivity. Each method
 * takes its inputs and wraps them in the matching class, often passing the activity in as well.
 * Several methods receive dagger Lazy handles and pass them on without calling get. As a result,
 * the presenter, the sign-in provider and the audio focus controller cause those objects to be
 * created only when they first ask for them. The Glide RequestManager is a parameter of both the
 * adapter and the video controller methods.
 */
package com.welrerel.feature.videocontent

import android.app.ActivityManager
import android.app.Application
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.support.v7.widget.LinearLayoutManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.data.AdsFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.quadeno.zalo.zmediaplayer.PreloadManager
import dagger.Lazy

class VideoContentModule(private val activity: VideoContentActivity) {

    fun provideGlide(): RequestManager = ImageLoader.with(activity)

    fun provideLayoutManager(): LinearLayoutManager = activity.LayoutManager()

    /**
     * Passes all eight dependencies straight into VideoContentItemFactory in the order received.
     * No defaults or checks are applied here.
     */
    fun provideItemBuilder(application: Application, serverTimeProvider: ServerTimeProvider,
                           screenSizeProvider: ValueProvider<IntArray>,
                           minWidthProvider: ValueProvider<Float>,
                           imageUrlBuilder: ImageUrlBuilder, activityManager: ActivityManager,
                           adsFactory: AdsFactory, dataCache: ContentCache): VideoContentItemFactory =
            VideoContentItemFactory(application, serverTimeProvider, screenSizeProvider, minWidthProvider, imageUrlBuilder, activityManager, adsFactory, dataCache)

    /**
     * The four RequestOptions share one type and are passed in cover, avatar, banner, video order.
     * Swapping two parameters would still compile but would load images with the wrong options.
     */
    fun provideImageRequests(coverRequestOptions: RequestOptions,
                             avatarRequestOptions: RequestOptions,
                             bannerRequestOptions: RequestOptions,
                             videoRequestOptions: RequestOptions,
                             glide: RequestManager): VideoContentAdapter =
            VideoContentAdapter(activity, coverRequestOptions, avatarRequestOptions, bannerRequestOptions, videoRequestOptions, glide)

    /**
     * All five dependencies stay wrapped in Lazy. Building the presenter therefore does not create
     * the content service, scheduler factory, cache, item factory or preload manager; each is
     * resolved when the presenter calls get.
     */
    fun provideVideoContentPresenter(
            useCaseFactory: Lazy<ContentService>,
            schedulerFactory: Lazy<SchedulerFactory>,
            dataCache: Lazy<ContentCache>,
            itemBuilder: Lazy<VideoContentItemFactory>,
            preloadManager: Lazy<PreloadManager>): VideoContentContract.Presenter =
            VideoContentPresenter(useCaseFactory, schedulerFactory, dataCache, itemBuilder, preloadManager)

    /**
     * Pairs the activity with a lazy MeService, so the service is obtained only when the sign-in
     * code calls get.
     */
    fun provideFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider =
            FacebookSignIn(activity, facebookApiLazy)

    fun provideVideoController(placeholderVideo: Drawable,
                               player: VideoPlayerController,
                               glide: RequestManager): VideoPlaybackController {
        // The same listener instance serves both the video view and the ads video view
        val playerEventListener = com.welrerel.feature.videocontent.PlayerEventListener()
        // Arguments are positional. The listener fills the fourth and seventh slots, the activity
        // the sixth and eighth, and the FullScreenHandler obtained from the activity the fifth.
        // Reordering them changes which role each object fills.
        return VideoPlaybackController(placeholderVideo,
                player,
                glide,
                playerEventListener,
                activity.FullScreenHandler(),
                activity,
                playerEventListener,
                activity)
    }

    /**
     * Both inputs stay Lazy, so creating the AudioFocusController does not force a
     * VideoPlaybackController or AudioManager to be built.
     */
    fun provideVideoAudioManager(videoManager: Lazy<VideoPlaybackController>, audioManager: Lazy<AudioManager>): AudioFocusController =
            AudioFocusController(videoManager, audioManager)
}
