/*
 * Supplies a ValueProvider<String> by passing the Application to
 * AppModule.provideCachedStringStore. StringStoreFactory and ValueStoreFactory yield the same type
 * from other module methods, so the types alone cannot tell their instances apart.
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.data.device.ValueProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferenceStoreFactory2 implements Factory<ValueProvider<String>> {
    private final AppModule module;
    private final Provider<Application> applicationProvider;

    public PreferenceStoreFactory2(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    /**
     * Each call re-fetches the Application and calls the module again; null is rejected with
     * NullPointerException.
     */
    @Override
    public ValueProvider<String> get() {
        return Preconditions.checkNotNull(module.provideCachedStringStore(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static PreferenceStoreFactory2 create(AppModule module, Provider<Application> applicationProvider) {
        return new PreferenceStoreFactory2(module, applicationProvider);
    }
}
