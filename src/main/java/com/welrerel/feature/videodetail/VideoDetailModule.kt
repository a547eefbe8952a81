package com.welrerel.feature.videodetail

import a.a_2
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
import com.welrerel.data.auth.FacebookSignIn
import com.quadeno.zalo.zmediaplayer.PreloadManager

class VideoDetailModule(private val _Activity: VideoDetailActivity) {

    fun provideFacebookApi(facebookApiLazy: a_2<MeService>): SignInProvider {
        // Sign-in is bound to this activity instance.
        return FacebookSignIn(_Activity, facebookApiLazy)
    }

    fun provideGlide(): RequestManager {
        // Glide requests follow this activity's lifecycle.
        return ImageLoader.with(_Activity)
    }

    fun provideVideoManager(placeholderVideo: Drawable, player: VideoPlayerController,
                            glide: RequestManager): VideoDetailController {
        // The activity fills two separate constructor parameters, and each call creates new
        // listener instances, so no two controllers share them.
        return VideoDetailController(placeholderVideo, player, glide, com.welrerel.app.view.PlaybackListener(), com.welrerel.app.view.FullScreenListener(), _Activity, com.welrerel.app.view.PlayNextListener(), _Activity)
    }

    fun provideAudioFocusHelper(videoManager: a_2<VideoDetailController>, audioManager: a_2<AudioManager>): AudioFocusHelper {
        return AudioFocusHelper(videoManager, audioManager)
    }

    fun providePresenter(useCaseFactory: a_2<ContentService>, schedulerFactory: a_2<SchedulerFactory>,
                         dataCache: a_2<ContentCache>, preloadManager: a_2<PreloadManager>): VideoDetailContract.Presenter {
        // The presenter receives every dependency through a_2 rather than as a direct instance.
        return VideoDetailPresenter(useCaseFactory, schedulerFactory, dataCache, preloadManager)
    }
}
