package com.welrerel.feature.zonecontenttab;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZoneContentTabConfigFactory implements Factory<ZoneContentAdapter> {
    private final ZoneContentTabModule module;

    private final Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider;

    private final Provider<com.bumptech.glide.request.RequestOptions> placeholderProvider;

    private final Provider<com.bumptech.glide.request.RequestOptions> errorProvider;

    private final Provider<com.bumptech.glide.request.RequestOptions> fallbackProvider;

    private final Provider<com.bumptech.glide.request.RequestOptions> transitionProvider;

    private final Provider<com.bumptech.glide.RequestManager> glideProvider;

    @Override public ZoneContentAdapter get() {
        return provide();
    }

    public ZoneContentTabConfigFactory(ZoneContentTabModule module,
            Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
            Provider<com.bumptech.glide.request.RequestOptions> placeholderProvider,
            Provider<com.bumptech.glide.request.RequestOptions> errorProvider,
            Provider<com.bumptech.glide.request.RequestOptions> fallbackProvider,
            Provider<com.bumptech.glide.request.RequestOptions> transitionProvider,
            Provider<com.bumptech.glide.RequestManager> glideProvider) {
        this.module = module;
        this.requestOptionsProvider = requestOptionsProvider;
        this.placeholderProvider = placeholderProvider;
        this.errorProvider = errorProvider;
        this.fallbackProvider = fallbackProvider;
        this.transitionProvider = transitionProvider;
        this.glideProvider = glideProvider;
    }


    public ZoneContentAdapter provide() {
        // All six providers are called up front, left to right, before provideItemFactory runs. A
        // failure in any of them aborts the call before the module is reached.
        return Preconditions.checkNotNull(module.provideItemFactory(requestOptionsProvider.get(), placeholderProvider.get(), errorProvider.get(), fallbackProvider.get(), transitionProvider.get(), glideProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ZoneContentTabConfigFactory create(ZoneContentTabModule module,
            Provider<com.bumptech.glide.request.RequestOptions> provider, Provider<com.bumptech.glide.request.RequestOptions> provider1, Provider<com.bumptech.glide.request.RequestOptions> provider2,
            Provider<com.bumptech.glide.request.RequestOptions> provider3, Provider<com.bumptech.glide.request.RequestOptions> provider4, Provider<com.bumptech.glide.RequestManager> provider5) {
        // The five f.e providers share one type, so their position alone decides which parameter
        // each one fills. Swapping two of them still compiles.
        return new ZoneContentTabConfigFactory(module, provider, provider1, provider2, provider3,
                provider4, provider5);
    }
}
