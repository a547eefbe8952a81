/*
 * Builds the zone-poll presenter for Dagger by passing the module Lazy wrappers around the
 * content-service and scheduler-factory providers. get() and provide() reach the module on every
 * call and keep no result. proxyProvide lets a caller pass its own Lazy values instead.
 */
package com.welrerel.feature.zonepoll;

import static dagger.internal.DoubleCheck.lazy;
import static dagger.internal.Preconditions.checkNotNull;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZonePollPresenterFactory implements Factory<ZonePollContract.ZonePollPresenter> {
    private final ZonePollModule module;
    private final Provider<ContentService> useCaseFactoryProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    public ZonePollPresenterFactory(ZonePollModule module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        this.module = module;
        this.useCaseFactoryProvider = useCaseFactoryProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
    }

    public static ZonePollPresenterFactory create(ZonePollModule module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        return new ZonePollPresenterFactory(module, useCaseFactoryProvider, schedulerFactoryProvider);
    }

    @Override
    public ZonePollContract.ZonePollPresenter get() {
        return provide();
    }
    public ZonePollContract.ZonePollPresenter provide() {
        // Each call wraps both providers in new DoubleCheck Lazy objects. The presenter resolves a
        // dependency only when it first calls get() on it, then reuses that value. A null from the
        // module becomes a NullPointerException with the message below.
        return checkNotNull(module.providePresenter(lazy(useCaseFactoryProvider),lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Uses the caller's module and Lazy values instead of the stored providers, with the same
     * non-null rule.
     */
    public static ZonePollContract.ZonePollPresenter proxyProvide(ZonePollModule instance, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory) {
        return checkNotNull(instance.providePresenter(useCaseFactory,schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
