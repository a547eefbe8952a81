package com.welrerel.feature.zonequestion;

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
public final class ZoneQuestionPresenterFactory implements Factory<ZoneQuestionContract.Presenter> {
    private final ZoneQuestionModule module;
    private final Provider<ContentService> firstProvider;
    private final Provider<SchedulerFactory> secondProvider;

    public ZoneQuestionPresenterFactory(ZoneQuestionModule module, Provider<ContentService> firstProvider, Provider<SchedulerFactory> secondProvider) {
        this.module = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    public static ZoneQuestionPresenterFactory create(ZoneQuestionModule module, Provider<ContentService> firstProvider, Provider<SchedulerFactory> secondProvider) {
        return new ZoneQuestionPresenterFactory(module, firstProvider, secondProvider);
    }

    @Override
    public ZoneQuestionContract.Presenter get() {
        return provide();
    }
    public ZoneQuestionContract.Presenter provide() {
        // Both providers get new Lazy holders per call, so neither dependency is fetched until
        // first use. A null result throws NullPointerException.
        return checkNotNull(module.createPresenter(lazy(firstProvider), lazy(secondProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Use this when the Lazy values already exist. It applies the same null check.
     */
    public static ZoneQuestionContract.Presenter proxyProvide(ZoneQuestionModule instance, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory) {
        return checkNotNull(instance.createPresenter(useCaseFactory,schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
