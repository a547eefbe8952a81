/*
 * Requests and abandons audio focus for video playback. On API 26 and above it uses one prebuilt
 * AudioFocusRequest; below that it uses the older listener-based calls. On both paths this
 * instance is the focus listener, and a permanent focus loss stops the video controller. Both
 * dependencies are Lazy and are resolved only when a focus call or callback runs.
 */
package com.welrerel.feature.recommendcontenttab

import dagger.Lazy
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

class AudioFocusManager(
    private val videoManagerProvider: Lazy<RecommendVideoController>,
    private val audioManagerProvider: Lazy<AudioManager>
) : AudioManager.OnAudioFocusChangeListener {

    // Held as Any so AudioFocusRequest is only referenced on API 26 and above
    private var focusRequest: Any? = null

    /**
     * The request is built once, so requestFocus and abandonFocus hand the same object to
     * AudioManager, which abandonAudioFocusRequest needs in order to match the earlier request.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(this)
                .setWillPauseWhenDucked(false)
                .build()
        }
    }

    fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (focusRequest as? AudioFocusRequest)?.let {
                audioManagerProvider.get().abandonAudioFocusRequest(it)
            }
        } else {
            // Below API 26, abandoning is matched by listener, so this must be the same listener
            // that requestFocus registers.
            audioManagerProvider.get().abandonAudioFocus(this)
        }
    }

    fun requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (focusRequest as? AudioFocusRequest)?.let {
                audioManagerProvider.get().requestAudioFocus(it)
            }
        } else {
            @Suppress("DEPRECATION")
            audioManagerProvider.get()
                .requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // Only AUDIOFOCUS_LOSS stops the controller; transient losses and duck changes fall
        // through with no action.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            videoManagerProvider.get().stop()
        }
    }
}
