/*
 * Builds the UserZoneContract.Presenter for the user zone feature by passing the module's
 * providePresenter a Lazy content service, scheduler factory and ZoneItemBuilder. It follows the
 * user poll presenter factory: the Provider fields are wrapped on each get(), the module is asked
 * again every time, and a null result throws NullPointerException with the fixed message.
 */
package com.welrerel.feature.userzone;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class UserZoneModuleProvideAdapterPresenterFactory implements Factory<UserZoneContract.Presenter> {
    private final UserZoneModule module;
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<ZoneItemBuilder> zoneItemBuilderProvider;

    public UserZoneModuleProvideAdapterPresenterFactory(UserZoneModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ZoneItemBuilder> zoneItemBuilderProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.zoneItemBuilderProvider = zoneItemBuilderProvider;
    }

    public static UserZoneModuleProvideAdapterPresenterFactory create(UserZoneModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ZoneItemBuilder> zoneItemBuilderProvider) {
        return new UserZoneModuleProvideAdapterPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, zoneItemBuilderProvider);
    }

    /**
     * This static variant is for callers that already have Lazy values. It passes them straight
     * through, so their caching is whatever the caller's Lazy objects do.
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
        // Because each provider is wrapped in DoubleCheck.lazy, none of the three is touched while
        // the presenter is built. Each underlying object is created on the first get() of its Lazy
        // and cached for that Lazy only. Two presenters from two get() calls therefore hold
        // separate Lazy instances.
        return Preconditions.checkNotNull(
                module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider),
                       DoubleCheck.lazy(zoneItemBuilderProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
