/*
 * Supplies a BaseLinearLayoutManager by calling SpotlightModule.provideLayoutManager on each
 * get(), with nothing cached in this class.
 */
package com.welrerel.feature.spotlight;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SpotlightLayoutManagerFactory implements Factory<BaseLinearLayoutManager> {
    private final SpotlightModule module;

    public SpotlightLayoutManagerFactory(SpotlightModule module) {
        super();
        this.module = module;
    }

    @Override
    public BaseLinearLayoutManager get() {
        // A null from the module becomes a NullPointerException with the shared message, so
        // callers never receive null.
        return (Preconditions.checkNotNull(module.provideLayoutManager(),
                "Cannot return null from a non-@Nullable @Provides method"));
    }

    public static SpotlightLayoutManagerFactory createSpotlightLayoutManagerFactory(SpotlightModule module) {
        return new SpotlightLayoutManagerFactory(module);
    }
}
