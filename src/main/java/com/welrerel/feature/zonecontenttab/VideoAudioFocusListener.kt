package com.welrerel.feature.zonecontenttab

import a.a
import com.welrerel.app.view.ZaloAdsVideoView

/**
 * Both collaborators are looked up on every callback, never at construction.
 */
class VideoAudioFocusListener(private val videoManager: a<VideoPlaybackController>,
                              private val audioFocusManager: a<AudioFocusHelper>) : ZaloAdsVideoView.PlaybackListener {
    override fun onPause() {
        if (videoManager.b().isPlaying) {
            audioFocusManager.b().requestFocus()
        }
    }

    override fun onPlay() {
        if (videoManager.b().isPlaying) {
            audioFocusManager.b().abandonFocus()
        }
    }

}
