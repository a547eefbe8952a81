/*
 * Supplies BaseLinearLayoutManager instances to Dagger by calling
 * TrendingModule.createLayoutManager on every get(), with no other inputs and no caching.
 */
package com.welrerel.feature.trending;

import com.welrerel.app.adapter.recyclerview.BaseLinearLayoutManager;

public final class TrendingLayoutManagerFactory implements dagger.internal.Factory<BaseLinearLayoutManager> {
    private final TrendingModule module;

    public TrendingLayoutManagerFactory(TrendingModule module) {
        this.module = module;
    }

    @Override
    public BaseLinearLayoutManager get() {
        return provideLayoutManager();
    }

    public BaseLinearLayoutManager provideLayoutManager() {
        // A null from the module becomes a NullPointerException with the message below, so it
        // never reaches the injection site.
        return dagger.internal.Preconditions.checkNotNull(
                module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static TrendingLayoutManagerFactory create(TrendingModule module) {
        return new TrendingLayoutManagerFactory(module);
    }
}
