package com.welrerel.feature.zonecontenttab;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZoneContentTabPlayerFactory implements Factory<ZoneContentTabContract.ZoneContentTabPresenter> {
    private final ZoneContentTabModule module;

    private final Provider<ContentService> configProvider;

    private final Provider<SchedulerFactory> settingsProvider;

    private final Provider<ZoneContentBuilder> stateProvider;

    private final Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider;

    public ZoneContentTabPlayerFactory(ZoneContentTabModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider, Provider<ZoneContentBuilder> stateProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.stateProvider = stateProvider;
        this.mediaPlayerProvider = mediaPlayerProvider;
    }

    public static ZoneContentTabPlayerFactory create(ZoneContentTabModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider, Provider<ZoneContentBuilder> stateProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> mediaPlayerProvider) {
        return new ZoneContentTabPlayerFactory(module, configProvider, settingsProvider, stateProvider, mediaPlayerProvider);
    }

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
