/*
 * Supplies the Glide RequestManager that FollowPublisherModule.provideGlide returns, using only
 * the module.
 */
package com.welrerel.feature.onboarding.followpublisher;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FollowPublisherRequestManagerFactory implements Factory<RequestManager> {
    private final FollowPublisherModule module;

    public FollowPublisherRequestManagerFactory(FollowPublisherModule module) {
        this.module = module;
    }

    @Override
    public RequestManager get() {
        // Nothing is cached here: every get() reaches provideGlide again, and a null result raises
        // NullPointerException.
        return Preconditions.checkNotNull(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FollowPublisherRequestManagerFactory create(FollowPublisherModule module) {
        return new FollowPublisherRequestManagerFactory(module);
    }

}
