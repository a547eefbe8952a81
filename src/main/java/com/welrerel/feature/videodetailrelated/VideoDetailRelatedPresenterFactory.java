/*
 * Builds the VideoDetailRelatedAdapter for the related-videos list by taking two Glide
 * RequestOptions and a Glide RequestManager from their providers and passing them to the module's
 * createAdapter. Nothing is cached here: each get() asks every provider again and makes a new call
 * to the module.
 */
package com.welrerel.feature.videodetailrelated;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoDetailRelatedPresenterFactory implements Factory<VideoDetailRelatedAdapter> {
    private final VideoDetailRelatedModule module;
    /**
     * Both option providers have the same type, so only their order in the constructor and in
     * createAdapter tells the cover options from the avatar options. Swapping those arguments
     * would still compile but would mix them up.
     */
    private final Provider<RequestOptions> coverRequestOptions;
    private final Provider<RequestOptions> avatarRequestOptions;
    private final Provider<RequestManager> requestManager;

    public VideoDetailRelatedPresenterFactory(VideoDetailRelatedModule module, Provider<RequestOptions> coverRequestOptions, Provider<RequestOptions> avatarRequestOptions, Provider<RequestManager> requestManager) {
        this.module = module;
        this.coverRequestOptions = coverRequestOptions;
        this.avatarRequestOptions = avatarRequestOptions;
        this.requestManager = requestManager;
    }

    @Override
    public VideoDetailRelatedAdapter get() {
        VideoDetailRelatedAdapter adapter = module.createAdapter(
                coverRequestOptions.get(),
                avatarRequestOptions.get(),
                requestManager.get());
        // A null adapter from the module ends here in a NullPointerException with this message.
        return Preconditions.checkNotNull(adapter, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static VideoDetailRelatedPresenterFactory create(VideoDetailRelatedModule module, Provider<RequestOptions> coverRequestOptions, Provider<RequestOptions> avatarRequestOptions, Provider<RequestManager> requestManager) {
        return new VideoDetailRelatedPresenterFactory(module, coverRequestOptions, avatarRequestOptions, requestManager);
    }
}
