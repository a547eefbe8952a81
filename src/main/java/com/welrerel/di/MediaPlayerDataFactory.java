/*
 * Supplies CacheSettings by passing the Application to AppModule.provideCacheConfig. An instance
 * fits the Provider<CacheSettings> slot that MediaPlayerManagerFactory takes when it builds a
 * PlayerConfig.
 */
package com.welrerel.di;

import android.app.Application;

import com.quadeno.zalo.zmediaplayer.player.CacheSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MediaPlayerDataFactory implements Factory<CacheSettings> {
    private final AppModule module;
    private final Provider<Application> applicationProvider;

    public MediaPlayerDataFactory(AppModule module, Provider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    /**
     * The Application is fetched fresh on every call and nothing is cached here; null from the
     * module becomes a NullPointerException.
     */
    @Override
    public CacheSettings get() {
        return Preconditions.checkNotNull(module.provideCacheConfig(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MediaPlayerDataFactory create(AppModule module, Provider<Application> applicationProvider) {
        return new MediaPlayerDataFactory(module, applicationProvider);
    }
}
