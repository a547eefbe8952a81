package com.welrerel.feature.zonecontenttab;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZoneContentTabPlayerFactory implements Factory<ZoneContentTabContract.ZoneContentTabPresenter> {
    private ZoneContentTabModule module;

    private Provider<ContentService> configProvider;

    private Provider<SchedulerFactory> settingsProvider;

    private Provider<ZoneContentBuilder> stateProvider;

    private Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider;

    @Override public ZoneContentTabContract.ZoneContentTabPresenter get() {
        return provide();
    }

    public ZoneContentTabContract.ZoneContentTabPresenter provide() {
        // Four lazies are created, each fetched at most once for this presenter and only on its
        // first get(), so an unused j is never fetched.
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(configProvider), DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(stateProvider), DoubleCheck.lazy(mediaPlayerProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ZoneContentTabContract.ZoneContentTabPresenter create(ZoneContentTabModule module, Lazy<ContentService> configProvider, Lazy<SchedulerFactory> settingsProvider, Lazy<ZoneContentBuilder> stateProvider, Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider) {
        // Takes the lazies ready-made, so the caller chooses whether several presenters share one
        // ZoneContentBuilder and player.
        return Preconditions.checkNotNull(module.providePresenter(configProvider, settingsProvider, stateProvider, mediaPlayerProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
