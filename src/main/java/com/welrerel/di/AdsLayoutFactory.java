/*
 * Supplies an IMAAdsLayout by passing the Application from its provider to
 * AppModule.provideAdsLayout. The constructor and create() only store both dependencies, and all
 * work happens in get().
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.app.view.IMAAdsLayout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdsLayoutFactory implements Factory<IMAAdsLayout> {
    private final AppModule module;
    private final Provider<Application> applicationProvider;

    public AdsLayoutFactory(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    /**
     * Each call fetches the Application again and asks the module anew, with no caching in this
     * class; a null result throws NullPointerException carrying the message below.
     */
    @Override
    public IMAAdsLayout get() {
        return Preconditions.checkNotNull(module.provideAdsLayout(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AdsLayoutFactory create(AppModule module, Provider<Application> applicationProvider) {
        return new AdsLayoutFactory(module, applicationProvider);
    }
}
