/*
 * Builds the PlaybackListener from ZoneContentTabModule, handing it a lazy VideoPlaybackController
 * and a lazy AudioFocusHelper. Both are deferred, so building the listener calls neither Provider.
 * This lets ZoneContentTabHelperFactory resolve a listener eagerly while the controller that
 * listener refers to is still being made, provided the Providers are wired that way.
 */
package com.welrerel.feature.zonecontenttab;

import com.welrerel.app.view.ZaloAdsVideoView;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZoneContentTabVideoViewFactory implements Factory<ZaloAdsVideoView.PlaybackListener> {
    private final ZoneContentTabModule module;

    private final Provider<VideoPlaybackController> videoPlaybackControllerProvider;

    private final Provider<AudioFocusHelper> audioFocusHelperProvider;

    @Override public ZaloAdsVideoView.PlaybackListener get() {
        return provide();
    }

    public ZoneContentTabVideoViewFactory(ZoneContentTabModule module,
            Provider<VideoPlaybackController> videoPlaybackControllerProvider,
            Provider<AudioFocusHelper> audioFocusHelperProvider) {
        this.module = module;
        this.videoPlaybackControllerProvider = videoPlaybackControllerProvider;
        this.audioFocusHelperProvider = audioFocusHelperProvider;
    }

    public ZaloAdsVideoView.PlaybackListener provide() {
        // Each provide() creates fresh lazies; the listener resolves each at most once, on first
        // use.
        return Preconditions.checkNotNull(module.provideVideoListener(DoubleCheck.lazy(videoPlaybackControllerProvider), DoubleCheck.lazy(audioFocusHelperProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ZoneContentTabVideoViewFactory create(ZoneContentTabModule module,
            Provider<VideoPlaybackController> videoPlaybackControllerProvider,
            Provider<AudioFocusHelper> audioFocusHelperProvider) {
        return new ZoneContentTabVideoViewFactory(module, videoPlaybackControllerProvider, audioFocusHelperProvider);
    }
}
