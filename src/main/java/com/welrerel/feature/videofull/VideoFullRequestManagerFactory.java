package com.welrerel.feature.videofull;

import com.bumptech.glide.k;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoFullRequestManagerFactory implements Factory<k> {
    private final VideoFullModule module;

    public VideoFullRequestManagerFactory(VideoFullModule module) {
        this.module = module;
    }

    @Override
    public k get() {
        // Calls the module on every get(); any reuse is up to provideRequestManager.
        k requestManager = module.provideRequestManager();
        // A null throws NullPointerException with this message.
        return Preconditions.checkNotNull(requestManager, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static VideoFullRequestManagerFactory create(VideoFullModule module) {
        return new VideoFullRequestManagerFactory(module);
    }
}
