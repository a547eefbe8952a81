/*
 * Builds an AudioFocusHelper from ZoneContentTabModule, passing the VideoPlaybackController and
 * the platform AudioManager as lazies, so neither is fetched while the helper is built. The
 * controller's own inputs may reach this helper through the playback listener, and deferring both
 * lets those objects be built without one forcing the other first.
 */
package com.welrerel.feature.zonecontenttab;

import android.media.AudioManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZoneContentTabStateFactory implements Factory<AudioFocusHelper> {
    private final ZoneContentTabModule module;

    private final Provider<VideoPlaybackController> videoPlaybackControllerProvider;

    private final Provider<AudioManager> audioManagerProvider;

    @Override public AudioFocusHelper get() {
        return provide();
    }

    public ZoneContentTabStateFactory(ZoneContentTabModule module,
            Provider<VideoPlaybackController> videoPlaybackControllerProvider,
            Provider<AudioManager> audioManagerProvider) {
        this.module = module;
        this.videoPlaybackControllerProvider = videoPlaybackControllerProvider;
        this.audioManagerProvider = audioManagerProvider;
    }

    public AudioFocusHelper provide() {
        // Each call makes two new lazies, so no memoized wrapper is shared across helpers built by
        // this factory.
        return Preconditions.checkNotNull(module.provideAudioFocusManager(DoubleCheck.lazy(videoPlaybackControllerProvider), DoubleCheck.lazy(audioManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ZoneContentTabStateFactory create(ZoneContentTabModule module,
            Provider<VideoPlaybackController> videoPlaybackControllerProvider,
            Provider<AudioManager> audioManagerProvider) {
        return new ZoneContentTabStateFactory(module, videoPlaybackControllerProvider, audioManagerProvider);
    }
}
