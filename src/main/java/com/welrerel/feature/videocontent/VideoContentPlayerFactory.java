package com.welrerel.feature.videocontent;

import javax.inject.Provider;

import a.a.c_2;
import a.a.d;

/**
 * Supplies the VideoContentAdapter through module.provideImageRequests, from four request-option
 * providers and one request manager.
 */
public final class VideoContentPlayerFactory implements c_2<VideoContentAdapter> {
    private final VideoContentModule module;

    private final Provider<com.bumptech.glide.f.e> coverRequestOptions;

    private final Provider<com.bumptech.glide.f.e> bannerRequestOptions;

    private final Provider<com.bumptech.glide.f.e> videoRequestOptions;

    private final Provider<com.bumptech.glide.f.e> placeholderRequestOptions;

    private final Provider<com.bumptech.glide.k> glideRequestManager;

    /**
     * All four option providers share one type, so swapping two arguments still compiles. The
     * fifth parameter, mapSettings, is stored as placeholderRequestOptions and passed fourth to
     * the module.
     */
    public VideoContentPlayerFactory(final VideoContentModule module, final Provider<com.bumptech.glide.f.e> coverRequestOptions, final Provider<com.bumptech.glide.f.e> bannerRequestOptions, final Provider<com.bumptech.glide.f.e> videoRequestOptions, final Provider<com.bumptech.glide.f.e> mapSettings, final Provider<com.bumptech.glide.k> glideRequestManager) {
        super();
        this.module = module;
        this.coverRequestOptions = coverRequestOptions;
        this.bannerRequestOptions = bannerRequestOptions;
        this.videoRequestOptions = videoRequestOptions;
        this.placeholderRequestOptions = mapSettings;
        this.glideRequestManager = glideRequestManager;
    }

    /**
     * Each call resolves every provider again and calls the module again; nothing is kept between
     * calls.
     */
    public VideoContentAdapter providePlayer() {
        return d.a(module.provideImageRequests(coverRequestOptions.get(), bannerRequestOptions.get(), videoRequestOptions.get(), placeholderRequestOptions.get(), glideRequestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public VideoContentAdapter get() {
        return providePlayer();
    }

    public static VideoContentPlayerFactory create(VideoContentModule module, Provider<com.bumptech.glide.f.e> coverRequestOptions, Provider<com.bumptech.glide.f.e> bannerRequestOptions, Provider<com.bumptech.glide.f.e> videoRequestOptions, Provider<com.bumptech.glide.f.e> mapSettings, Provider<com.bumptech.glide.k> glideRequestManager) {
        return new VideoContentPlayerFactory(module, coverRequestOptions, bannerRequestOptions, videoRequestOptions, mapSettings, glideRequestManager);
    }
}
