/*
 * Ties audio focus to ad video playback: onPlay requests focus and onPause abandons it, and each
 * does so only while the playback controller reports an active player.
 */
package com.welrerel.feature.zonecontenttab

import dagger.Lazy
import com.welrerel.app.view.ZaloAdsVideoView

class VideoAudioFocusListener(private val videoManager: Lazy<VideoPlaybackController>,
                              private val audioFocusManager: Lazy<AudioFocusHelper>) : ZaloAdsVideoView.PlaybackListener {
    override fun onPause() {
        if (videoManager.get().isPlaying) {
            audioFocusManager.get().abandonFocus()
        }
    }

    override fun onPlay() {
        if (videoManager.get().isPlaying) {
            audioFocusManager.get().requestFocus()
        }
    }

}
