/*
 * Supplies the zone-question presenter by handing the module Lazy wrappers over the
 * content-service and scheduler-factory providers. The module is called afresh on every get() or
 * provide(), and no presenter is stored. proxyProvide accepts Lazy values directly.
 */
package com.welrerel.feature.zonequestion;

import static dagger.internal.DoubleCheck.lazy;
import static dagger.internal.Preconditions.checkNotNull;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZoneQuestionPresenterFactory implements Factory<ZoneQuestionContract.Presenter> {
    private final ZoneQuestionModule module;
    private final Provider<ContentService> useCaseFactoryProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    public ZoneQuestionPresenterFactory(ZoneQuestionModule module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        this.module = module;
        this.useCaseFactoryProvider = useCaseFactoryProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
    }

    public static ZoneQuestionPresenterFactory create(ZoneQuestionModule module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        return new ZoneQuestionPresenterFactory(module, useCaseFactoryProvider, schedulerFactoryProvider);
    }

    @Override
    public ZoneQuestionContract.Presenter get() {
        return provide();
    }
    public ZoneQuestionContract.Presenter provide() {
        // New DoubleCheck Lazy objects are created on each call. Each dependency is therefore
        // obtained only on the presenter's first get(), then reused. A null presenter becomes a
        // NullPointerException with this message.
        return checkNotNull(module.createPresenter(lazy(useCaseFactoryProvider), lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Uses the caller's module instance and Lazy values instead of the stored providers, with the
     * same null rule.
     */
    public static ZoneQuestionContract.Presenter proxyProvide(ZoneQuestionModule instance, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory) {
        return checkNotNull(instance.createPresenter(useCaseFactory,schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
