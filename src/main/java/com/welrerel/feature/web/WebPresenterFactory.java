/*
 * Builds a WebContract.Presenter from WebModule, passing ContentService and SchedulerFactory as
 * Lazy rather than as resolved instances. The factory instance holds Providers and wraps them on
 * every provide(). The static create overload with Lazy arguments skips that wrapping and calls
 * the module directly. Both paths reject a null result.
 */
package com.welrerel.feature.web;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebPresenterFactory implements Factory<WebContract.Presenter> {
    private final WebModule module;

    private final Provider<ContentService> useCaseFactoryProvider;

    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    public WebPresenterFactory(WebModule module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        this.module = module;
        this.useCaseFactoryProvider = useCaseFactoryProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
    }

    public static WebPresenterFactory create(WebModule module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        return new WebPresenterFactory(module, useCaseFactoryProvider, schedulerFactoryProvider);
    }

    @Override public WebContract.Presenter get() {
        return provide();
    }

    public WebContract.Presenter provide() {
        // Each call makes fresh DoubleCheck lazies, so two presenters never share one memoized
        // wrapper, though the underlying Providers may still return the same instance.
        return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(useCaseFactoryProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Shares its name with the factory-returning create and is told apart only by Lazy versus
     * Provider parameter types.
     */
    public static WebContract.Presenter create(WebModule module, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory) {
        return Preconditions.checkNotNull(module.createPresenter(useCaseFactory, schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
