/*
 * Hands out the Glide RequestManager returned by ContentFactory.createGlideManager.
 * ContentDrawableFactory and ContentGlideFactory take this same type as input.
 */
package com.welrerel.feature.content;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentGlideRequestFactory implements Factory<com.bumptech.glide.RequestManager> {
    private final ContentFactory factory;

    @Override
    public com.bumptech.glide.RequestManager get() {
        return provideGlideRequests();
    }

    public ContentGlideRequestFactory(ContentFactory factory) {
        this.factory = factory;
    }

    public com.bumptech.glide.RequestManager provideGlideRequests() {
        // Nothing is cached here, so every get() calls the module. A null manager throws
        // NullPointerException.
        return Preconditions.checkNotNull(factory.createGlideManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ContentGlideRequestFactory create(ContentFactory factory) {
        return new ContentGlideRequestFactory(factory);
    }
}
