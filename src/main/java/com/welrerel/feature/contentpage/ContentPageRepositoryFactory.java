/*
 * Supplies a SignInProvider by handing a lazily wrapped MeService provider to a ContentPageModule
 * method. The MeService is not built when the SignInProvider is made. It is created on first use
 * and reused after that.
 */
package com.welrerel.feature.contentpage;

import com.welrerel.data.auth.MeService;
import com.welrerel.data.auth.SignInProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentPageRepositoryFactory implements Factory<SignInProvider> {
    private final ContentPageModule module;

    private final Provider<MeService> meService;

    @Override
    public SignInProvider get() {
        return provideRepository();
    }

    public ContentPageRepositoryFactory(ContentPageModule module, Provider<MeService> meService) {
        this.module = module;
        this.meService = meService;
    }

    public SignInProvider provideRepository() {
        // Nothing is cached here, so each get() calls the module again. A null result throws
        // NullPointerException.
        return Preconditions.checkNotNull(module.provideFacebookApi(DoubleCheck.lazy(meService)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ContentPageRepositoryFactory create(ContentPageModule module, Provider<MeService> meService) {
        return new ContentPageRepositoryFactory(module, meService);
    }
}
