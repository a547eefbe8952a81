/*
 * Requests and abandons audio focus for video playback, and stops the video when focus is lost
 * permanently. On API 26 and up, init builds one AudioFocusRequest, and both requestFocus and
 * abandonFocus reuse that same object. Below API 26 it uses the deprecated stream-based calls with
 * this controller as the listener. Both dependencies are dagger Lazy, so the AudioManager and
 * VideoManager are only fetched through get() inside the methods that use them.
 */
package com.welrerel.feature.zonevideotab

import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_GAIN
import android.media.AudioManager.AUDIOFOCUS_LOSS
import android.media.AudioManager.STREAM_MUSIC
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import dagger.Lazy

class AudioFocusController (
        private val videoManager: Lazy<VideoManager>,
        private val audioManager: Lazy<AudioManager>
): AudioManager.OnAudioFocusChangeListener {
    // Holds an AudioFocusRequest on API 26+, stays null below
    private var focusRequest: Any? = null

    init {
        if (SDK_INT >= O) {
            // With pausing on duck turned off, the system may lower the volume on its own; this
            // listener only acts on permanent loss.
            focusRequest = AudioFocusRequest.Builder(AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(this)
                    .setWillPauseWhenDucked(false).build()
        }
    }

    fun requestFocus() {
        if (SDK_INT >= O) {
            // The field is typed Any?, so the safe cast recovers the AudioFocusRequest built in
            // init.
            val focusRequest = focusRequest as? AudioFocusRequest ?: return

            audioManager.get().requestAudioFocus(focusRequest)
        } else {
            @Suppress("DEPRECATION")
            audioManager.get().requestAudioFocus(this, STREAM_MUSIC, AUDIOFOCUS_GAIN)
        }
    }

    fun abandonFocus() {
        if (SDK_INT >= O) {
            val focusRequest = focusRequest as? AudioFocusRequest ?: return
            audioManager.get().abandonAudioFocusRequest(focusRequest)
        } else {
            @Suppress("DEPRECATION")
            audioManager.get().abandonAudioFocus(this)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Transient loss and ducking fall through here and are ignored; only AUDIOFOCUS_LOSS
            // stops the video.
            AUDIOFOCUS_LOSS -> videoManager.get().stop()
        }
    }
}
