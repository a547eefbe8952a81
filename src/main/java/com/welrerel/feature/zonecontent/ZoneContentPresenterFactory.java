package com.welrerel.feature.zonecontent;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZoneContentPresenterFactory implements Factory<ZoneContentContract.Presenter> {
    private final ZoneContentModule module;

    private final Provider<ContentService> configProvider;

    private final Provider<SchedulerFactory> settingsProvider;

    public ZoneContentPresenterFactory(ZoneContentModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ZoneContentPresenterFactory create(ZoneContentModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider) {
        return new ZoneContentPresenterFactory(module, configProvider, settingsProvider);
    }

    @Override public ZoneContentContract.Presenter get() {
        return provide();
    }

    public ZoneContentContract.Presenter provide() {
        // Each lazy fetches its dependency on first get() and then returns that same instance.
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(configProvider), DoubleCheck.lazy(settingsProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static ZoneContentContract.Presenter create(ZoneContentModule module, Lazy<ContentService> configProvider, Lazy<SchedulerFactory> settingsProvider) {
        // Caller-supplied lazies pass through as they are, and a null presenter throws
        // NullPointerException.
        return Preconditions.checkNotNull(module.providePresenter(configProvider, settingsProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
