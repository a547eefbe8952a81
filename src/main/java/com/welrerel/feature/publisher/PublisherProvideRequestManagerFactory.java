/*
 * Supplies a Glide RequestManager from PublisherModule.provideGlide, with no other inputs, as a
 * Dagger factory.
 */
package com.welrerel.feature.publisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublisherProvideRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
    private final PublisherModule module;

    public PublisherProvideRequestManagerFactory(PublisherModule module) {
        this.module = module;
    }

    @Override
    public com.bumptech.glide.RequestManager get() {
        // A null RequestManager from the module throws NullPointerException here rather than being
        // passed on to whatever consumes it.
        return Preconditions.checkNotNull(
                module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherProvideRequestManagerFactory create(PublisherModule module) {
        return new PublisherProvideRequestManagerFactory(module);
    }
}
