package com.welrerel.feature.userzone;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class UserZoneModuleProvideAdapterPresenterFactory implements Factory<UserZoneContract.Presenter> {
    private UserZoneModule module;
    private Provider<ContentService> contentServiceProvider;
    private Provider<SchedulerFactory> schedulerFactoryProvider;
    private Provider<ZoneItemBuilder> zoneItemBuilderProvider;

    /**
     * Returns the presenter itself, not a factory, and passes the caller's Lazy wrappers through
     * unchanged.
     */
    public static UserZoneContract.Presenter create(UserZoneModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<ZoneItemBuilder> zoneItemBuilderProvider){
        return Preconditions.checkNotNull(
                module.providePresenter(contentServiceProvider, schedulerFactoryProvider, zoneItemBuilderProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public UserZoneContract.Presenter get() {
        return provideAdapterPresenter();
    }

    public UserZoneContract.Presenter provideAdapterPresenter() {
        // New DoubleCheck lazies are made per call. Each presenter memoizes its own dependencies
        // and resolves them only on its first get().
        return Preconditions.checkNotNull(
                module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider),
                       DoubleCheck.lazy(zoneItemBuilderProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
