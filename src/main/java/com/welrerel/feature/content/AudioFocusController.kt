/*
 * Requests and releases audio focus for video playback, and stops the video player when focus is
 * lost for good. From API 26 one AudioFocusRequest, built at construction with this object as
 * listener, is reused for both request and abandon. Older versions use the listener-based calls on
 * the music stream instead.
 */
package com.welrerel.feature.content

import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import dagger.Lazy

class AudioFocusController(private val videoManager: Lazy<VideoPlayerController>,
                           private val audioManager: Lazy<AudioManager>)
    : AudioManager.OnAudioFocusChangeListener {

    /**
     * Held as Any so the field's type does not name AudioFocusRequest, which exists only from API
     * 26; it stays null below that level.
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

    fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (focusRequest as? AudioFocusRequest)?.let {
                audioManager.get().abandonAudioFocusRequest(it)
            }
        } else {
            audioManager.get().abandonAudioFocus(this)
        }
    }

    fun requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (focusRequest as? AudioFocusRequest)?.let {
                audioManager.get().requestAudioFocus(it)
            }
        } else {
            audioManager.get().requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // Only a permanent loss stops playback; transient losses, ducks and gains fall through
        // with no action.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                videoManager.get().setPlaying(false)
            }
        }
    }
}
