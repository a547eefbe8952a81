package com.welrerel.feature.videodetailrelated;

import com.bumptech.glide.f.e;
import com.bumptech.glide.k;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies a VideoDetailRelatedAdapter, not a presenter, built by the module from three provider
 * values.
 */
public final class VideoDetailRelatedPresenterFactory implements Factory<VideoDetailRelatedAdapter> {
    private final VideoDetailRelatedModule module;
    private final Provider<e> requestOptions;
    private final Provider<e> placeholderOptions;
    private final Provider<k> requestManager;

    public VideoDetailRelatedPresenterFactory(VideoDetailRelatedModule module, Provider<e> requestOptions, Provider<e> placeholderOptions, Provider<k> requestManager) {
        this.module = module;
        this.requestOptions = requestOptions;
        this.placeholderOptions = placeholderOptions;
        this.requestManager = requestManager;
    }

    @Override
    public VideoDetailRelatedAdapter get() {
        // Every get() asks each provider again and makes a new adapter; nothing is cached here.
        VideoDetailRelatedAdapter adapter = module.createAdapter(
                requestOptions.get(),
                placeholderOptions.get(),
                requestManager.get());
        // A null from createAdapter throws NullPointerException here instead of reaching the
        // consumer.
        return Preconditions.checkNotNull(adapter, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static VideoDetailRelatedPresenterFactory create(VideoDetailRelatedModule module, Provider<e> requestOptions, Provider<e> placeholderOptions, Provider<k> requestManager) {
        return new VideoDetailRelatedPresenterFactory(module, requestOptions, placeholderOptions, requestManager);
    }
}
