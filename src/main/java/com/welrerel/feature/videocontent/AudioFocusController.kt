/*
 * Requests and abandons audio focus for video playback, using the API 26+ AudioFocusRequest path
 * or the older stream-based calls depending on SDK level, with itself as the focus listener. The
 * request object is built once, so both calls use the same instance. The AudioManager and playback
 * controller are fetched lazily, only when a call needs them.
 */
package com.welrerel.feature.videocontent

import dagger.Lazy
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

class AudioFocusController(
        private val videoManager: Lazy<VideoPlaybackController>,
        private val audioManager: Lazy<AudioManager>
) : AudioManager.OnAudioFocusChangeListener {

    /**
     * Null below API 26; abandoning with the same built request is what releases the focus
     * requested earlier.
     */
    private var focusRequest: Any? = null

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(this)
                    .setWillPauseWhenDucked(false)
                    .build()
        }
    }

    fun requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (focusRequest as? AudioFocusRequest)?.let {
                audioManager.get().requestAudioFocus(it)
            }
        } else {
            @Suppress("DEPRECATION")
            audioManager.get().requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (focusRequest as? AudioFocusRequest)?.let {
                audioManager.get().abandonAudioFocusRequest(it)
            }
        } else {
            @Suppress("DEPRECATION")
            audioManager.get().abandonAudioFocus(this)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // Transient losses and focus gains arrive here too, but they are ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            videoManager.get().setVideoPlaying(true)
        }
    }

}
