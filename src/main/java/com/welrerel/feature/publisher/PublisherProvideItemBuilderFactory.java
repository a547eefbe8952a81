/*
 * Wraps PublisherModule.provideItemBuilder as a Dagger factory with no upstream dependencies. Each
 * get() calls the module again and rejects a null result with NullPointerException. The module
 * passed in is the only state, and it is never replaced.
 */
package com.welrerel.feature.publisher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PublisherProvideItemBuilderFactory implements Factory<PublisherItemBuilder> {
    private final PublisherModule module;

    public PublisherProvideItemBuilderFactory(PublisherModule module) {
        this.module = module;
    }

    @Override
    public PublisherItemBuilder get() {
        return Preconditions.checkNotNull(
                module.provideItemBuilder(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PublisherProvideItemBuilderFactory create(PublisherModule module) {
        return new PublisherProvideItemBuilderFactory(module);
    }
}
