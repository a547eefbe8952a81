/*
 * Constructs the full-screen video screen's objects for VideoFullComponentImpl's factories. Only
 * the sign-in provider and the image request manager are tied to the activity; the presenter,
 * controller and audio focus manager are built only from what the graph passes in.
 */
package com.welrerel.feature.videofull

import android.app.Activity
import android.graphics.drawable.Drawable
import android.media.AudioManager
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.app.ImageLoader
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import dagger.Lazy

/**
 * The full-screen video screen's module, bound to its activity; its six factories call it.
 */
class VideoFullModule(private val activity: Activity) {

    fun createPresenter(useCaseFactory: Lazy<ContentService>,
                        schedulerFactory: Lazy<SchedulerFactory>,
                        dataCache: Lazy<ContentCache>): VideoFullContract.Presenter =
            VideoFullPresenter(useCaseFactory, schedulerFactory, dataCache)

    fun createRepository(facebookApiLazy: Lazy<MeService>): SignInProvider = ZaloFacebookSignIn(activity, facebookApiLazy)

    fun provideRequestManager(): RequestManager = ImageLoader.with(activity)

    /**
     * Each call builds a new RequestOptions: fit-center, the given placeholder while loading, and
     * no animation. The graph memoizes the result, so the activity and the controller share it.
     */
    fun createRequestBuilder(placeholderVideo: Drawable): RequestOptions =
            RequestOptions().fitCenter().placeholder(placeholderVideo).dontAnimate()

    fun createController(videoRequestOptions: RequestOptions,
                         player: VideoPlayerController,
                         glide: RequestManager): VideoFullController =
            VideoFullController(videoRequestOptions, player, glide)

    /**
     * The controller arrives as a Lazy, so creating the audio focus manager does not force the
     * controller to be built. It is fetched only when a focus change calls pause.
     */
    fun createAudioPlayer(videoManager: Lazy<VideoFullController>,
                          audioManager: Lazy<AudioManager>): AudioFocusManager =
            AudioFocusManager(videoManager, audioManager)
}
