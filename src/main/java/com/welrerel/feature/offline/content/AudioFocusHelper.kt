/*
 * Requests and abandons audio focus for video playback, and stops the video when focus is lost for
 * good. On API 26 and above, one AudioFocusRequest built at construction is reused for both calls;
 * older versions pass this listener directly.
 */
package com.welrerel.feature.offline.content

import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

import dagger.Lazy

/**
 * Both dependencies are Lazy, so the video binder and the audio manager are resolved only on first
 * use.
 */
class AudioFocusHelper(private val _VideoManager: Lazy<VideoBinder>,
                       private val _AudioManager: Lazy<AudioManager>)
    : AudioManager.OnAudioFocusChangeListener {
    /**
     * Held as Any? and cast back before use; it stays null below API 26.
     */
    private var focusRequest:Any? = null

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
                _AudioManager.get().abandonAudioFocusRequest(it)
            }
        } else {
            _AudioManager.get().abandonAudioFocus(this)
        }
    }

    fun requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (focusRequest as? AudioFocusRequest)?.let {
                _AudioManager.get().requestAudioFocus(it)
            }
        } else {
            _AudioManager.get().requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }
    override fun onAudioFocusChange(focusChange: Int) {
        // Transient losses and ducking leave playback running; only a permanent loss stops it.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            _VideoManager.get().stopVideo()
        }
    }
}
