/*
 * Builds a ZoneContentAdapter from five Glide RequestOptions and a Glide RequestManager. Each
 * provide() resolves all six Providers eagerly and hands them to
 * ZoneContentTabModule.provideItemFactory. Correct wiring rests on keeping the same slot order
 * across the fields, the constructor, create and the module method. get() delegates to provide(),
 * and nothing is cached between calls.
 */
package com.welrerel.feature.zonecontenttab;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZoneContentTabConfigFactory implements Factory<ZoneContentAdapter> {
    private final ZoneContentTabModule module;

    /**
     * First of the five options slots, in the order provide() passes them: cover, publisher, round
     * banner, video, avatar.
     */
    private final Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider;

    private final Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider;

    private final Provider<com.bumptech.glide.request.RequestOptions> roundBannerRequestOptionsProvider;

    private final Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptionsProvider;

    private final Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider;

    /**
     * The only input that is not a RequestOptions; it is passed last.
     */
    private final Provider<com.bumptech.glide.RequestManager> glideProvider;

    @Override public ZoneContentAdapter get() {
        return provide();
    }

    public ZoneContentTabConfigFactory(ZoneContentTabModule module,
            Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider,
            Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider,
            Provider<com.bumptech.glide.request.RequestOptions> roundBannerRequestOptionsProvider,
            Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptionsProvider,
            Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider,
            Provider<com.bumptech.glide.RequestManager> glideProvider) {
        // Field assignment follows constructor order. Exchanging two of these lines would also
        // compile and silently swap which options each slot uses.
        this.module = module;
        this.coverRequestOptionsProvider = coverRequestOptionsProvider;
        this.publisherRequestOptionsProvider = publisherRequestOptionsProvider;
        this.roundBannerRequestOptionsProvider = roundBannerRequestOptionsProvider;
        this.videoRequestOptionsProvider = videoRequestOptionsProvider;
        this.avatarRequestOptionsProvider = avatarRequestOptionsProvider;
        this.glideProvider = glideProvider;
    }


    public ZoneContentAdapter provide() {
        // Each RequestOptions comes from its own get(); whether two slots receive the same object
        // depends on their bindings, not on this code. A null from any Provider reaches the module
        // unchecked.
        return Preconditions.checkNotNull(module.provideItemFactory(coverRequestOptionsProvider.get(), publisherRequestOptionsProvider.get(), roundBannerRequestOptionsProvider.get(), videoRequestOptionsProvider.get(), avatarRequestOptionsProvider.get(), glideProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ZoneContentTabConfigFactory create(ZoneContentTabModule module,
            Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> roundBannerRequestOptionsProvider,
            Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider, Provider<com.bumptech.glide.RequestManager> glideProvider) {
        // The five RequestOptions providers share one type, so their position alone decides which parameter
        // each one fills. Swapping two of them still compiles.
        return new ZoneContentTabConfigFactory(module, coverRequestOptionsProvider, publisherRequestOptionsProvider, roundBannerRequestOptionsProvider, videoRequestOptionsProvider,
                avatarRequestOptionsProvider, glideProvider);
    }
}
