/*
 * Requests and abandons audio focus for video playback. On Android O and later it uses an
 * AudioFocusRequest built once at construction; below O it uses the older listener-based
 * AudioManager calls. The same instance is the focus listener in both paths. A permanent focus
 * loss pauses the player through the lazily obtained VideoDetailController.
 */
package com.welrerel.feature.videodetail

import dagger.Lazy
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

class AudioFocusHelper(private val _VideoManager: Lazy<VideoDetailController>,
                       private val _AudioManager: Lazy<AudioManager>
) : AudioManager.OnAudioFocusChangeListener {
    /**
     * Holds an AudioFocusRequest on O and later and null below O, so abandonFocus and requestFocus
     * safe-cast it back before use.
     */
    private var focusRequest: Any?
    init {
        focusRequest = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(this)
                    .setWillPauseWhenDucked(false)
                    .build()
            else -> null
        }
    }

    fun abandonFocus() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> (focusRequest as? AudioFocusRequest)?.let { _AudioManager.get().abandonAudioFocusRequest(it) }
            else -> _AudioManager.get().abandonAudioFocus(this)
        }
    }

    fun requestFocus() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> (focusRequest as? AudioFocusRequest)?.let { _AudioManager.get().requestAudioFocus(it) }
            else -> _AudioManager.get().requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Only AUDIOFOCUS_LOSS pauses; transient loss and ducking changes fall through with no
            // action.
            AudioManager.AUDIOFOCUS_LOSS -> _VideoManager.get().pausePlayer()
        }
    }
}
