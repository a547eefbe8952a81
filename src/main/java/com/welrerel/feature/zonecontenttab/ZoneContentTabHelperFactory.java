/*
 * Builds a VideoPlaybackController from a Drawable, a VideoPlayerController, a Glide
 * RequestManager and a PlaybackListener, resolving all four Providers eagerly on each provide().
 * ZoneContentTabVideoViewFactory, which also produces PlaybackListener, wraps its own
 * VideoPlaybackController input in a lazy. If that factory supplies the listener here, building
 * the listener does not call back into this factory.
 */
package com.welrerel.feature.zonecontenttab;

import android.graphics.drawable.Drawable;

import com.welrerel.app.player.VideoPlayerController;
import com.welrerel.app.view.ZaloAdsVideoView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZoneContentTabHelperFactory implements Factory<VideoPlaybackController> {
    private final ZoneContentTabModule module;

    private final Provider<Drawable> drawableProvider;

    private final Provider<VideoPlayerController> videoPlayerControllerProvider;

    private final Provider<com.bumptech.glide.RequestManager> glideProvider;

    private final Provider<ZaloAdsVideoView.PlaybackListener> playbackListenerProvider;

    @Override public VideoPlaybackController get() {
        return provide();
    }

    /**
     * Drawable and RequestManager arrive through providers, so each controller may receive its own instances
     * unless their bindings are shared.
     */
    public ZoneContentTabHelperFactory(ZoneContentTabModule module,
            Provider<Drawable> drawableProvider, Provider<VideoPlayerController> videoPlayerControllerProvider,
            Provider<com.bumptech.glide.RequestManager> glideProvider, Provider<ZaloAdsVideoView.PlaybackListener> playbackListenerProvider) {
        this.module = module;
        this.drawableProvider = drawableProvider;
        this.videoPlayerControllerProvider = videoPlayerControllerProvider;
        this.glideProvider = glideProvider;
        this.playbackListenerProvider = playbackListenerProvider;
    }

    public VideoPlaybackController provide() {
        // The four get() calls run left to right before the module sees anything. Any null they
        // return is passed through; only the module's result is checked.
        return Preconditions.checkNotNull(module.provideVideoManager(drawableProvider.get(), videoPlayerControllerProvider.get(), glideProvider.get(), playbackListenerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ZoneContentTabHelperFactory create(ZoneContentTabModule module,
            Provider<Drawable> drawableProvider, Provider<VideoPlayerController> videoPlayerControllerProvider,
            Provider<com.bumptech.glide.RequestManager> glideProvider, Provider<ZaloAdsVideoView.PlaybackListener> playbackListenerProvider) {
        return new ZoneContentTabHelperFactory(module, drawableProvider, videoPlayerControllerProvider, glideProvider, playbackListenerProvider);
    }
}
