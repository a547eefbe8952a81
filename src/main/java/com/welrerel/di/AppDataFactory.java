/*
 * Supplies an AppDatabaseHelper by passing the Application from its provider to
 * AppModule.provideLocalStorage. Construction only stores the module and the provider, so every
 * call waits until get().
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.data.content2.AppDatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppDataFactory implements Factory<AppDatabaseHelper> {
    private final AppModule module;
    private final Provider<Application> applicationProvider;

    public AppDataFactory(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    /**
     * Every call re-reads the Application and calls the module again without caching here; a null
     * helper becomes a NullPointerException instead of being returned.
     */
    @Override
    public AppDatabaseHelper get() {
        return Preconditions.checkNotNull(module.provideLocalStorage(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AppDataFactory create(AppModule module, Provider<Application> applicationProvider) {
        return new AppDataFactory(module, applicationProvider);
    }
}
