/*
 * Supplies a RecyclerView.LayoutManager by calling RegionModule.createLayoutManager each time get
 * runs. Nothing is cached here, so any reuse of one instance has to come from the module or from
 * whatever wraps this factory.
 */
package com.welrerel.feature.region;

import android.support.v7.widget.RecyclerView;

public final class RegionLayoutManagerFactory implements dagger.internal.Factory<RecyclerView.LayoutManager> {
    private final RegionModule module;

    public RegionLayoutManagerFactory(RegionModule module) {
        this.module = module;
    }

    @Override
    public RecyclerView.LayoutManager get() {
        return provide();
    }

    public RecyclerView.LayoutManager provide() {
        // If the module returns null, this throws NullPointerException with the message shown.
        return dagger.internal.Preconditions.checkNotNull(module.createLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RegionLayoutManagerFactory create(RegionModule module) {
        return new RegionLayoutManagerFactory(module);
    }
}
