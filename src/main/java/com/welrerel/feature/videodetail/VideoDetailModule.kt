/*
 * Builds the dependencies of one VideoDetailActivity: the sign-in provider, the Glide request
 * manager, the video controller, the audio focus helper and the presenter. The activity given to
 * the constructor goes into the sign-in provider and the image loader. It is also passed twice
 * into the controller.
 */
package com.welrerel.feature.videodetail

import dagger.Lazy
import android.graphics.drawable.Drawable
import android.media.AudioManager
import com.bumptech.glide.RequestManager
import com.welrerel.app.ImageLoader
import com.welrerel.app.player.VideoPlayerController
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.data.ContentCache
import com.welrerel.data.auth.MeService
import com.welrerel.data.auth.SignInProvider
import com.welrerel.data.auth.ZaloFacebookSignIn as FacebookSignIn
import com.quadeno.zalo.zmediaplayer.PreloadManager

class VideoDetailModule(private val _Activity: VideoDetailActivity) {

    fun provideFacebookApi(facebookApiLazy: Lazy<MeService>): SignInProvider {
        return FacebookSignIn(_Activity, facebookApiLazy)
    }

    fun provideGlide(): RequestManager {
        return ImageLoader.with(_Activity)
    }

    fun provideVideoManager(placeholderVideo: Drawable, player: VideoPlayerController,
                            glide: RequestManager): VideoDetailController {
        // Creates fresh PlaybackListener, FullScreenListener and PlayNextListener instances on
        // each call, and passes _Activity in two separate argument positions.
        return VideoDetailController(placeholderVideo, player, glide, com.welrerel.app.view.PlaybackListener(), com.welrerel.app.view.FullScreenListener(), _Activity, com.welrerel.app.view.PlayNextListener(), _Activity)
    }

    /**
     * Passes the controller Lazy through unresolved, so the helper resolves it only when focus is
     * permanently lost.
     */
    fun provideAudioFocusHelper(videoManager: Lazy<VideoDetailController>, audioManager: Lazy<AudioManager>): AudioFocusHelper {
        return AudioFocusHelper(videoManager, audioManager)
    }

    fun providePresenter(useCaseFactory: Lazy<ContentService>, schedulerFactory: Lazy<SchedulerFactory>,
                         dataCache: Lazy<ContentCache>, preloadManager: Lazy<PreloadManager>): VideoDetailContract.Presenter {
        // The presenter receives every dependency through Lazy rather than as a direct instance.
        return VideoDetailPresenter(useCaseFactory, schedulerFactory, dataCache, preloadManager)
    }
}
