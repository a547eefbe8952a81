/*
 * Supplies a Glide RequestManager by calling SpotlightModule.provideGlide on every get(), with no
 * caching in this class. A null result throws NullPointerException.
 */
package com.welrerel.feature.spotlight;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SpotlightGlideFactory implements Factory<com.bumptech.glide.RequestManager> {
    private final SpotlightModule module;
    
    public SpotlightGlideFactory(SpotlightModule module) {
        super();
        this.module = module;
    }

    @Override
    public com.bumptech.glide.RequestManager get() {
        return (Preconditions.checkNotNull(module.provideGlide(),
                "Cannot return null from a non-@Nullable @Provides method"));
    }

    /**
     * Stores only the module; provideGlide is not called until get().
     */
    public static SpotlightGlideFactory createSpotlightGlideFactory(SpotlightModule module) {
        return new SpotlightGlideFactory(module);
    }
}
