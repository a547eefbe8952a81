/*
 * Builds a VideoContentAdapter by resolving four Glide RequestOptions providers and a
 * RequestManager provider, then passing all five values to module.provideImageRequests. Every
 * get() resolves all five providers again and calls the module afresh.
 */
package com.welrerel.feature.videocontent;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoContentPlayerFactory implements Factory<VideoContentAdapter> {
    private final VideoContentModule module;

    /**
     * The four RequestOptions providers share one type, so they are told apart only by position.
     * The cover, banner, video and placeholder order is kept from the constructor through to the
     * module call.
     */
    private final Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptions;

    private final Provider<com.bumptech.glide.request.RequestOptions> bannerRequestOptions;

    private final Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptions;

    private final Provider<com.bumptech.glide.request.RequestOptions> placeholderRequestOptions;

    private final Provider<com.bumptech.glide.RequestManager> glideRequestManager;

    /**
     * The fifth parameter, mapSettings, is stored as placeholderRequestOptions and becomes the
     * fourth RequestOptions argument to the module.
     */
    public VideoContentPlayerFactory(final VideoContentModule module, final Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptions, final Provider<com.bumptech.glide.request.RequestOptions> bannerRequestOptions, final Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptions, final Provider<com.bumptech.glide.request.RequestOptions> mapSettings, final Provider<com.bumptech.glide.RequestManager> glideRequestManager) {
        super();
        this.module = module;
        this.coverRequestOptions = coverRequestOptions;
        this.bannerRequestOptions = bannerRequestOptions;
        this.videoRequestOptions = videoRequestOptions;
        this.placeholderRequestOptions = mapSettings;
        this.glideRequestManager = glideRequestManager;
    }

    /**
     * Providers are resolved left to right, so the RequestManager is fetched last. A null module
     * result throws a NullPointerException through checkNotNull.
     */
    public VideoContentAdapter providePlayer() {
        return Preconditions.checkNotNull(module.provideImageRequests(coverRequestOptions.get(), bannerRequestOptions.get(), videoRequestOptions.get(), placeholderRequestOptions.get(), glideRequestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public VideoContentAdapter get() {
        return providePlayer();
    }

    /**
     * Because the RequestOptions parameters share a type, swapping two of them here would still
     * compile but would hand the wrong options to the adapter.
     */
    public static VideoContentPlayerFactory create(VideoContentModule module, Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptions, Provider<com.bumptech.glide.request.RequestOptions> bannerRequestOptions, Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptions, Provider<com.bumptech.glide.request.RequestOptions> mapSettings, Provider<com.bumptech.glide.RequestManager> glideRequestManager) {
        return new VideoContentPlayerFactory(module, coverRequestOptions, bannerRequestOptions, videoRequestOptions, mapSettings, glideRequestManager);
    }
}
