/*
 * Supplies a Glide RequestManager by calling getGlide on the held SpotlightPopupFactory once per
 * get(), with no caching in this class.
 */
package com.welrerel.feature.spotlightpopupdialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SpotlightPopupGlideFactory implements Factory<com.bumptech.glide.RequestManager> {
    private final SpotlightPopupFactory module;

    public SpotlightPopupGlideFactory(SpotlightPopupFactory module) {
        super();
        this.module = module;
    }

    @Override
    public com.bumptech.glide.RequestManager get() {
        // A null from getGlide throws NullPointerException instead of reaching the caller.
        return (Preconditions.checkNotNull(module.getGlide(),
                "Cannot return null from a non-@Nullable @Provides method"));
    }

    public static SpotlightPopupGlideFactory createSpotlightPopupGlideFactory(SpotlightPopupFactory module) {
        return new SpotlightPopupGlideFactory(module);
    }
}
