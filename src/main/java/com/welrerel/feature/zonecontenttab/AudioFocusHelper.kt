/*
 * Requests and releases audio focus for playback, and stops the video controller only when focus
 * is lost outright. On API 26 and later, one AudioFocusRequest built at construction is used both
 * to request and to abandon, so both calls refer to the same request. Older levels use the
 * listener-based calls with this object as the listener.
 */
package com.welrerel.feature.zonecontenttab

import dagger.Lazy
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

class AudioFocusHelper(
        private val _VideoManager: Lazy<VideoPlaybackController>,
        private val _AudioManager: Lazy<AudioManager>
) : AudioManager.OnAudioFocusChangeListener {

    // Held as Any so the class loads on API levels without AudioFocusRequest
    private val focusRequest: Any? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Permanent gain is requested. With willPauseWhenDucked false, the system may
                // lower the volume itself on ducking, which fits a listener that ignores duck
                // events.
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setOnAudioFocusChangeListener(this)
                        .setWillPauseWhenDucked(false)
                        .build()
            } else {
                null
            }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Transient loss, ducking and regain fall through with no action, so playback is never
            // resumed here.
            AudioManager.AUDIOFOCUS_LOSS -> {
                _VideoManager.get().stopPlayback()
            }
        }
    }

    @Suppress("DEPRECATION")
    fun requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (focusRequest as? AudioFocusRequest)?.let {
                // The result code (granted, failed or delayed) is discarded.
                _AudioManager.get().requestAudioFocus(it)
            }
        } else {
            _AudioManager.get().requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    @Suppress("DEPRECATION")
    fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (focusRequest as? AudioFocusRequest)?.let {
                _AudioManager.get().abandonAudioFocusRequest(it)
            }
        } else {
            _AudioManager.get().abandonAudioFocus(this)
        }
    }
}
