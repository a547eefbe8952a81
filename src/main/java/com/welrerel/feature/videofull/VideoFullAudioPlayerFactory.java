/*
 * Produces the AudioFocusManager for the full-screen video screen by passing the
 * VideoFullController and the system AudioManager to the module's createAudioPlayer, both wrapped
 * with DoubleCheck.lazy.
 */
package com.welrerel.feature.videofull;

import android.media.AudioManager;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoFullAudioPlayerFactory implements Factory<AudioFocusManager> {
    private final VideoFullModule module;
    private final Provider<VideoFullController> controller;
    private final Provider<AudioManager> audioManager;

    public VideoFullAudioPlayerFactory(VideoFullModule module, Provider<VideoFullController> controller, Provider<AudioManager> audioManager) {
        this.module = module;
        this.controller = controller;
        this.audioManager = audioManager;
    }

    @Override
    public AudioFocusManager get() {
        // Because the controller arrives as a Lazy, the module can create the focus manager
        // without building the controller first. The controller is resolved once, on its first
        // get().
        AudioFocusManager audioFocusManager = module.createAudioPlayer(
                DoubleCheck.lazy(this.controller),
                DoubleCheck.lazy(this.audioManager));
        // A null from createAudioPlayer raises a NullPointerException with this message.
        return Preconditions.checkNotNull(audioFocusManager, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static VideoFullAudioPlayerFactory create(VideoFullModule module, Provider<VideoFullController> controller, Provider<AudioManager> audioManager) {
        return new VideoFullAudioPlayerFactory(module, controller, audioManager);
    }
}
