/*
 * Supplies RegionAdapter instances from RegionModule.createRegionDataHelper on every get, keeps no
 * state besides the module, and rejects a null result.
 */
package com.welrerel.feature.region;

public final class RegionPresenterFactory implements dagger.internal.Factory<RegionAdapter> {
    private final RegionModule module;

    public RegionPresenterFactory(RegionModule module) {
        this.module = module;
    }

    @Override
    public RegionAdapter get() {
        return provide();
    }

    public RegionAdapter provide() {
        // If the module returns a null adapter, this throws NullPointerException here.
        return dagger.internal.Preconditions.checkNotNull(module.createRegionDataHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RegionPresenterFactory create(RegionModule module) {
        return new RegionPresenterFactory(module);
    }
}
