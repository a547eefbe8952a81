/*
 * Supplies an AudioFocusController by passing lazily wrapped VideoPlayerController and
 * AudioManager providers to ContentFactory.createAudioVideoController. VideoPlayerController here
 * is the type in this package, the same one ContentDrawableFactory produces.
 */
package com.welrerel.feature.content;

import android.media.AudioManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentAudioFactory implements Factory<AudioFocusController> {
    private final ContentFactory factory;

    private final Provider<VideoPlayerController> videoManager;

    private final Provider<AudioManager> audioManager;

    @Override
    public AudioFocusController get() {
        return provideAudio();
    }

    public ContentAudioFactory(ContentFactory factory, Provider<VideoPlayerController> videoManager, Provider<AudioManager> audioManager) {
        this.factory = factory;
        this.videoManager = videoManager;
        this.audioManager = audioManager;
    }

    public AudioFocusController provideAudio() {
        // DoubleCheck.lazy resolves each provider at most once, on first use, so building the
        // controller does not force the player or the system AudioManager into existence. A null
        // controller throws NullPointerException.
        return Preconditions.checkNotNull(factory.createAudioVideoController(DoubleCheck.lazy(videoManager), DoubleCheck.lazy(audioManager)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ContentAudioFactory create(ContentFactory factory, Provider<VideoPlayerController> videoManager, Provider<AudioManager> audioManager) {
        return new ContentAudioFactory(factory, videoManager, audioManager);
    }
}
