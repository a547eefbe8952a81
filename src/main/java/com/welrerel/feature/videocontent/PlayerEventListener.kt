package com.welrerel.feature.videocontent

import com.welrerel.app.view.ZaloAdsVideoView
import com.welrerel.app.view.ZaloVideoView

/**
 * Follows the video list's player views, the content player's and the ads player's alike: whether
 * the playback controls are shown and whether a video is playing.
 */
class PlayerEventListener : ZaloVideoView.PlaybackListener, ZaloAdsVideoView.PlaybackListener {

    var isControlsShown: Boolean = false
        private set

    var isPlaying: Boolean = false
        private set

    override fun onPlaybackShown() {
        isControlsShown = true
    }

    override fun onPlaybackHidden() {
        isControlsShown = false
    }

    override fun onPlay() {
        isPlaying = true
    }

    override fun onPause2() {
        isPlaying = false
    }

    override fun onPause() {
        isPlaying = false
    }
}
