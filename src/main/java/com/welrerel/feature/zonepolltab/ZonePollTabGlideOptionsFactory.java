/*
 * Builds the poll-tab adapter by asking the module to combine two Glide RequestOptions with a
 * Glide RequestManager. Unlike the presenter factories, it calls get() on every provider first, so
 * all three objects exist before createAdapter runs.
 */
package com.welrerel.feature.zonepolltab;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZonePollTabGlideOptionsFactory implements Factory<ZonePollTabAdapter> {
    private final PollModule module;
    private final Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider;
    /**
     * Both option providers have the same type. Only argument position decides which one reaches
     * which createAdapter parameter, so swapping them swaps the cover and round-banner options.
     */
    private final Provider<com.bumptech.glide.request.RequestOptions> roundBannerRequestOptionsProvider;

    private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

    @Override
    public ZonePollTabAdapter get() {
        return provide();
    }
    public ZonePollTabGlideOptionsFactory(PollModule module, Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> roundBannerRequestOptionsProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        this.module = module;
        this.coverRequestOptionsProvider = coverRequestOptionsProvider;
        this.roundBannerRequestOptionsProvider = roundBannerRequestOptionsProvider;
        this.requestManagerProvider = requestManagerProvider;
    }
    public ZonePollTabAdapter provide() {
        // Arguments are fetched left to right. If a provider throws, the later ones are not called
        // and no adapter is built. A null adapter raises NullPointerException.
        return checkNotNull(module.createAdapter(coverRequestOptionsProvider.get(), roundBannerRequestOptionsProvider.get(), requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
    public static ZonePollTabGlideOptionsFactory create(PollModule module, Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> roundBannerRequestOptionsProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        return new ZonePollTabGlideOptionsFactory(module, coverRequestOptionsProvider, roundBannerRequestOptionsProvider, requestManagerProvider);
    }
}
