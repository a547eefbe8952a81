/*
 * Supplies a SignInProvider taken from FollowPublisherModule.signInHelper, which needs no other
 * dependencies.
 */
package com.welrerel.feature.onboarding.followpublisher;

import com.welrerel.data.auth.SignInProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FollowPublisherRepositoryFactory implements Factory<SignInProvider> {
    private final FollowPublisherModule module;

    public FollowPublisherRepositoryFactory(FollowPublisherModule module) {
        this.module = module;
    }

    @Override
    public SignInProvider get() {
        // The module is asked on each call, and a null answer is turned into a
        // NullPointerException carrying the message shown.
        return Preconditions.checkNotNull(module.signInHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FollowPublisherRepositoryFactory create(FollowPublisherModule module) {
        return new FollowPublisherRepositoryFactory(module);
    }

}
