package com.welrerel.feature.region;

import javax.inject.Provider;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

public final class RegionRepositoryFactory implements dagger.internal.Factory<SignInProvider> {
    private final RegionModule module;
    private final Provider<MeService> meServiceProvider;

    public RegionRepositoryFactory(RegionModule module, Provider<MeService> meServiceProvider) {
        this.module = module;
        this.meServiceProvider = meServiceProvider;
    }

    @Override
    public SignInProvider get() {
        return provide();
    }

    /**
     * The MeService provider goes through dagger.internal.DoubleCheck.lazy instead of get, so this method never calls get
     * on it directly; each call asks the module again.
     */
    public SignInProvider provide() {
        return dagger.internal.Preconditions.checkNotNull(module.createFacebookApi(dagger.internal.DoubleCheck.lazy(meServiceProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RegionRepositoryFactory create(RegionModule module, Provider<MeService> meServiceProvider) {
        return new RegionRepositoryFactory(module, meServiceProvider);
    }
}
