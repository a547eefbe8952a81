package com.welrerel.feature.zonecontent;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ZoneContentPresenterFactory implements Factory<ZoneContentContract.Presenter> {
    private ZoneContentModule module;

    private Provider<ContentService> configProvider;

    private Provider<SchedulerFactory> settingsProvider;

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
