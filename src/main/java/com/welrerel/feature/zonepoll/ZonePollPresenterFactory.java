package com.welrerel.feature.zonepoll;

import static dagger.internal.DoubleCheck.lazy;
import static dagger.internal.Preconditions.checkNotNull;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new presenter on every get(), with no caching at this level.
 */
public final class ZonePollPresenterFactory implements Factory<ZonePollContract.ZonePollPresenter> {
    private final ZonePollModule module;
    private final Provider<ContentService> firstProvider;
    private final Provider<SchedulerFactory> secondProvider;

    public ZonePollPresenterFactory(ZonePollModule module, Provider<ContentService> firstProvider, Provider<SchedulerFactory> secondProvider) {
        this.module = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static ZonePollPresenterFactory create(ZonePollModule module, Provider<ContentService> firstProvider, Provider<SchedulerFactory> secondProvider) {
        return new ZonePollPresenterFactory(module, firstProvider, secondProvider);
    }

    @Override
    public ZonePollContract.ZonePollPresenter get() {
        return provide();
    }
    public ZonePollContract.ZonePollPresenter provide() {
        // Each call wraps both providers in new Lazy holders, so neither dependency is fetched
        // until the presenter first uses it. A null result throws NullPointerException.
        return checkNotNull(module.providePresenter(lazy(firstProvider),lazy(secondProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Use this when the Lazy values already exist. It applies the same null check.
     */
    public static ZonePollContract.ZonePollPresenter proxyProvide(ZonePollModule instance, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory) {
        return checkNotNull(instance.providePresenter(useCaseFactory,schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
