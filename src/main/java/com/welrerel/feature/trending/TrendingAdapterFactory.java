package com.welrerel.feature.trending;

import javax.inject.Provider;

/**
 * Supplies TrendingAdapter from TrendingModule.createCoverLoader. Nothing is kept here, so each
 * get() reads both providers and calls the module again.
 */
public final class TrendingAdapterFactory implements a.a.c_2<TrendingAdapter> {
    private final TrendingModule module;
    private final Provider<com.bumptech.glide.f.e> requestOptionsProvider;
    private final Provider<com.bumptech.glide.k> requestManagerProvider;

    public TrendingAdapterFactory(TrendingModule module, Provider<com.bumptech.glide.f.e> requestOptionsProvider,
                                  Provider<com.bumptech.glide.k> requestManagerProvider) {
        this.module = module;
        this.requestOptionsProvider = requestOptionsProvider;
        this.requestManagerProvider = requestManagerProvider;
    }

    @Override
    public TrendingAdapter get() {
        return provideAdapter();
    }

    public TrendingAdapter provideAdapter() {
        // Both providers are read left to right before the module runs. If either throws,
        // createCoverLoader is never called.
        return a.a.d.a(
                module.createCoverLoader(requestOptionsProvider.get(), requestManagerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TrendingAdapterFactory create(TrendingModule module,
                                                Provider<com.bumptech.glide.f.e> requestOptionsProvider,
                                                Provider<com.bumptech.glide.k> requestManagerProvider) {
        return new TrendingAdapterFactory(module, requestOptionsProvider, requestManagerProvider);
    }
}
