/*
 * Builds a ZoneContentContract.Presenter from ZoneContentModule, supplying ContentService and
 * SchedulerFactory as Lazy. The factory instance stores Providers and wraps them per provide().
 * The static create overload takes ready Lazy values and skips the wrapping. Both routes end in
 * the same null check on the module's result.
 */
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

    private final Provider<ContentService> contentServiceProvider;

    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    public ZoneContentPresenterFactory(ZoneContentModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
    }

    public static ZoneContentPresenterFactory create(ZoneContentModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        return new ZoneContentPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
    }

    @Override public ZoneContentContract.Presenter get() {
        return provide();
    }

    public ZoneContentContract.Presenter provide() {
        // Two new DoubleCheck lazies per call: each presenter resolves its dependencies on first
        // read, once per lazy.
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * These parameters are Lazy values despite names ending in Provider, and they reach the module
     * unwrapped.
     */
    public static ZoneContentContract.Presenter create(ZoneContentModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
        return Preconditions.checkNotNull(module.providePresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
