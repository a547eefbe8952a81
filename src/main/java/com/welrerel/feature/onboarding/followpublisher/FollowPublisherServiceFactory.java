/*
 * Supplies a PublisherItemBuilder made by FollowPublisherModule.createItemBuilder. The presenter
 * factory in this package takes a PublisherItemBuilder provider among its inputs.
 */
package com.welrerel.feature.onboarding.followpublisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FollowPublisherServiceFactory implements Factory<PublisherItemBuilder> {
    private final FollowPublisherModule module;

    public FollowPublisherServiceFactory(FollowPublisherModule module) {
        this.module = module;
    }

    @Override
    public PublisherItemBuilder get() {
        // Delegates to the module on each call and throws NullPointerException if the module
        // returns null.
        return Preconditions.checkNotNull(module.createItemBuilder(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FollowPublisherServiceFactory create(FollowPublisherModule module) {
        return new FollowPublisherServiceFactory(module);
    }

}
