package com.welrerel.feature.zonecontenttab;

import com.welrerel.app.view.ZaloAdsVideoView;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZoneContentTabVideoViewFactory implements Factory<ZaloAdsVideoView.PlaybackListener> {
    private final ZoneContentTabModule module;

    private final Provider<VideoPlaybackController> handlerProvider;

    private final Provider<AudioFocusHelper> holderProvider;

    @Override public ZaloAdsVideoView.PlaybackListener get() {
        return provide();
    }

    /**
     * Holds providers only.
     */
    public ZoneContentTabVideoViewFactory(ZoneContentTabModule module,
            Provider<VideoPlaybackController> handlerProvider,
            Provider<AudioFocusHelper> holderProvider) {
        this.module = module;
        this.handlerProvider = handlerProvider;
        this.holderProvider = holderProvider;
    }

    public ZaloAdsVideoView.PlaybackListener provide() {
        // The controller's factory reads this listener eagerly, so the controller must stay behind
        // a lazy here. Reading it eagerly would request the controller while it is still being
        // built.
        return Preconditions.checkNotNull(module.provideVideoListener(DoubleCheck.lazy(handlerProvider), DoubleCheck.lazy(holderProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ZoneContentTabVideoViewFactory create(ZoneContentTabModule module,
            Provider<VideoPlaybackController> handlerProvider,
            Provider<AudioFocusHelper> holderProvider) {
        return new ZoneContentTabVideoViewFactory(module, handlerProvider, holderProvider);
    }
}
