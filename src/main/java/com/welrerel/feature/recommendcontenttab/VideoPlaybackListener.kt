package com.welrerel.feature.recommendcontenttab

import a.a_2
import com.welrerel.app.view.ZaloAdsVideoView

/**
 * Focus is requested or abandoned only while the controller's isPlaying() reports true when the
 * callback runs.
 */
class VideoPlaybackListener(
    private val videoManagerProvider: a_2<RecommendVideoController>,
    private val audioFocusManagerProvider: a_2<AudioFocusManager>
) : ZaloAdsVideoView.PlaybackListener {
    override fun onPause() {
        if (videoManagerProvider.b().isPlaying()) {
            audioFocusManagerProvider.b().abandonFocus()
        }
    }

    override fun onPlay() {
        if (videoManagerProvider.b().isPlaying()) {
            audioFocusManagerProvider.b().requestFocus()
        }
    }
}
