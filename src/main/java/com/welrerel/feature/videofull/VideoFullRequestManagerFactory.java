/*
 * Hands out the Glide RequestManager for the full-screen video screen by calling the module's
 * provideRequestManager on every get(). This class keeps no instance of its own.
 */
package com.welrerel.feature.videofull;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoFullRequestManagerFactory implements Factory<RequestManager> {
    private final VideoFullModule module;

    public VideoFullRequestManagerFactory(VideoFullModule module) {
        this.module = module;
    }

    @Override
    public RequestManager get() {
        RequestManager requestManager = module.provideRequestManager();
        // Throws a NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(requestManager, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static VideoFullRequestManagerFactory create(VideoFullModule module) {
        return new VideoFullRequestManagerFactory(module);
    }
}
