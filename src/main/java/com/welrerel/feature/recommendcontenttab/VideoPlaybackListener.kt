/*
 * Forwards player pause and play callbacks to AudioFocusManager: focus is abandoned on pause and
 * requested on play. Each happens only when the video controller reports isPlaying as true at that
 * moment. Both collaborators are resolved through Lazy when a callback runs.
 */
package com.welrerel.feature.recommendcontenttab

import dagger.Lazy
import com.welrerel.app.view.ZaloAdsVideoView

class VideoPlaybackListener(
    private val videoManagerProvider: Lazy<RecommendVideoController>,
    private val audioFocusManagerProvider: Lazy<AudioFocusManager>
) : ZaloAdsVideoView.PlaybackListener {
    override fun onPause() {
        if (videoManagerProvider.get().isPlaying) {
            audioFocusManagerProvider.get().abandonFocus()
        }
    }

    override fun onPlay() {
        if (videoManagerProvider.get().isPlaying) {
            audioFocusManagerProvider.get().requestFocus()
        }
    }
}
