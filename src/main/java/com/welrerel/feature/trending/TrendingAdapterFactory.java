/*
 * Supplies TrendingAdapter instances to Dagger by asking TrendingModule.createCoverLoader to build
 * one from a Glide RequestOptions and RequestManager. The constructor, or the static create
 * shortcut, stores the module and two providers. Each get() pulls a value from both providers,
 * hands them to the module and rejects a null result.
 */
package com.welrerel.feature.trending;

import javax.inject.Provider;

public final class TrendingAdapterFactory implements dagger.internal.Factory<TrendingAdapter> {
    private final TrendingModule module;
    private final Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider;
    private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

    public TrendingAdapterFactory(TrendingModule module, Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
                                  Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        this.module = module;
        this.requestOptionsProvider = requestOptionsProvider;
        this.requestManagerProvider = requestManagerProvider;
    }

    @Override
    public TrendingAdapter get() {
        return provideAdapter();
    }

    /**
     * Each call resolves both providers anew, options first and then the manager, so whether
     * adapters share a RequestManager depends only on how that provider is bound. A null from the
     * module makes checkNotNull throw a NullPointerException with the message below.
     */
    public TrendingAdapter provideAdapter() {
        return dagger.internal.Preconditions.checkNotNull(
                module.createCoverLoader(requestOptionsProvider.get(), requestManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TrendingAdapterFactory create(TrendingModule module,
                                                Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
                                                Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
        return new TrendingAdapterFactory(module, requestOptionsProvider, requestManagerProvider);
    }
}
