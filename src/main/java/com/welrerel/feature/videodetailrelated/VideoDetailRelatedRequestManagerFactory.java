/*
 * Supplies the Glide RequestManager for the related-videos screen by calling the module's
 * provideGlide on each get(), with no caching of its own.
 */
package com.welrerel.feature.videodetailrelated;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoDetailRelatedRequestManagerFactory implements Factory<RequestManager> {
    private final VideoDetailRelatedModule module;

    public VideoDetailRelatedRequestManagerFactory(VideoDetailRelatedModule module) {
        this.module = module;
    }

    @Override
    public RequestManager get() {
        RequestManager requestManager = module.provideGlide();
        // A null result from provideGlide ends in a NullPointerException with this message rather
        // than a null RequestManager.
        return Preconditions.checkNotNull(requestManager, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static VideoDetailRelatedRequestManagerFactory create(VideoDetailRelatedModule module) {
        return new VideoDetailRelatedRequestManagerFactory(module);
    }
}
