/*
 * Supplies the offline content screen's objects from the activity handed to the module, and each
 * provider only forwards its arguments to a constructor. The activity is the only state the
 * providers share, and the sign-in provider, the request manager, the layout manager and the video
 * binder's callback all capture it. Several dependencies arrive as dagger.Lazy, so they are
 * created only when get() is first called on them rather than when the provider runs. The
 * presenter is returned as its contract interface, so consumers depend on
 * OfflineContentContract.Presenter.
 */
package com.welrerel.feature.offline.content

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
import com.welrerel.data.ImageUrlBuilder
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn
import com.welrerel.data.device.ServerTimeProvider
import com.welrerel.data.device.ValueProvider
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.quadeno.zalo.zmediaplayer.PreloadManager

class OfflineContentModule(private val activity: ContentActivity) {
    /**
     * MeService is passed on as Lazy, so the service is not built until the sign-in code first
     * calls get() on it.
     */
    fun provideFacebookApi(facebookApiLazy: dagger.Lazy<MeService>): SignInProvider
            = ZaloFacebookSignIn(activity, facebookApiLazy)

    /**
     * The request manager is obtained from ImageLoader for this module's activity.
     */
    fun provideGlide(): RequestManager = ImageLoader.with(activity)

    /**
     * Passes all seven dependencies straight to ContentItemBuilder in the same order, and builds a
     * new instance on every call.
     */
    fun provideItemBuilder(application: Application,
                           serverTimeProvider: ServerTimeProvider,
                           screenSizeProvider: ValueProvider<IntArray>,
                           minWidthProvider: ValueProvider<Float>,
                           imageUrlBuilder: ImageUrlBuilder,
                           activityManager: ActivityManager,
                           adsFactory: AdsFactory) = ContentItemBuilder(
            application, serverTimeProvider, screenSizeProvider,
            minWidthProvider, imageUrlBuilder, activityManager, adsFactory
    )

    /**
     * Four RequestOptions and two Drawables share types, so swapping arguments here still compiles
     * but puts the wrong options or placeholder on a row.
     */
    fun provideItemHolderFactory(coverRequestOptions: RequestOptions,
                                 publisherRequestOptions: RequestOptions,
                                 avatarRequestOptions: RequestOptions,
                                 videoRequestOptions: RequestOptions,
                                 placeholderImage: Drawable,
                                 placeholderNoImage: Drawable,
                                 glide: RequestManager) = OfflineContentAdapter(coverRequestOptions,
            publisherRequestOptions, avatarRequestOptions, videoRequestOptions,
            placeholderImage, placeholderNoImage, glide)

    /**
     * Vertical and not reversed, so rows appear top to bottom in adapter order.
     */
    fun provideLayoutManager() = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

    /**
     * VideoPlayerCallback is an inner class of ContentActivity, so the binder holds a reference to
     * this activity.
     */
    fun provideVideoBinder(placeholderVideo: Drawable,
                           player: VideoPlayerController,
                           glide: RequestManager) = VideoBinder(
            placeholderVideo, player, glide,
            activity.VideoPlayerCallback()
    )

    /**
     * Neither the video binder nor the AudioManager is resolved here; both are resolved only when
     * AudioFocusHelper first calls get() on them.
     */
    fun provideAudioController(videoManager: dagger.Lazy<VideoBinder>,
                               audioManager: dagger.Lazy<AudioManager>) = AudioFocusHelper(videoManager, audioManager)

    /**
     * The cast widens the return type to the contract interface, so nothing that is injected with
     * it sees the concrete class.
     */
    fun providePresenter(useCaseFactory: dagger.Lazy<ContentService>,
                         schedulerFactory: dagger.Lazy<SchedulerFactory>,
                         itemBuilder: dagger.Lazy<ContentItemBuilder>,
                         preloadManager: dagger.Lazy<PreloadManager>) = OfflineContentPresenter(
            useCaseFactory, schedulerFactory, itemBuilder, preloadManager
    ) as OfflineContentContract.Presenter
}
