/*
 * Supplies RegionItemBuilder instances by calling RegionModule.createItemBuilder on every get and
 * caches nothing, so the only state is the module passed in at construction.
 */
package com.welrerel.feature.region;

public final class RegionDataSourceFactory implements dagger.internal.Factory<RegionItemBuilder> {
    private final RegionModule module;

    public RegionDataSourceFactory(RegionModule module) {
        this.module = module;
    }

    @Override
    public RegionItemBuilder get() {
        return provide();
    }

    public RegionItemBuilder provide() {
        // If the module returns null, checkNotNull throws NullPointerException with this message
        // instead of returning null to the caller.
        return dagger.internal.Preconditions.checkNotNull(module.createItemBuilder(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RegionDataSourceFactory create(RegionModule module) {
        return new RegionDataSourceFactory(module);
    }
}
