package com.welrerel.feature.videofull

import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import dagger.Lazy

/**
 * Audio focus for the full-screen player: held while a video plays, and a permanent loss pauses it.
 */
class AudioFocusManager(private val videoManager: Lazy<VideoFullController>,
                        private val audioManager: Lazy<AudioManager>
) : AudioManager.OnAudioFocusChangeListener {

    // an AudioFocusRequest on API 26 and above, which must be handed back to abandon the focus
    private val focusRequest: Any? = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setOnAudioFocusChangeListener(this)
                .setWillPauseWhenDucked(false)
                .build()
        else -> null
    }

    fun requestFocus() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> (focusRequest as? AudioFocusRequest)?.let { audioManager.get().requestAudioFocus(it) }
            else -> audioManager.get().requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    fun abandonFocus() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> (focusRequest as? AudioFocusRequest)?.let { audioManager.get().abandonAudioFocusRequest(it) }
            else -> audioManager.get().abandonAudioFocus(this)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) videoManager.get().pause()
    }
}
