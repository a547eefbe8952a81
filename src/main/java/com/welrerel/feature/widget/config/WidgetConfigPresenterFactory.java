/*
 * Builds a WidgetConfigContract.Presenter from WidgetConfigModule, which takes a ContentService, a
 * SchedulerFactory and an ItemListBuilder, all as Lazy. Holding Providers, the factory wraps each
 * one in DoubleCheck on every provide(), so each presenter gets its own memoizing lazies. The
 * static create that takes Lazy arguments is for callers that already have them and calls
 * providePresenter directly. Both paths throw NullPointerException if the module returns null.
 */
package com.welrerel.feature.widget.config;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WidgetConfigPresenterFactory implements Factory<WidgetConfigContract.Presenter> {
    private final WidgetConfigModule module;

    private final Provider<ContentService> useCaseFactoryProvider;

    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    /**
     * Third slot of providePresenter. Unlike the web presenters, this one also needs an
     * ItemListBuilder.
     */
    private final Provider<ItemListBuilder> itemBuilderProvider;

    public WidgetConfigPresenterFactory(WidgetConfigModule module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ItemListBuilder> itemBuilderProvider) {
        this.module = module;
        this.useCaseFactoryProvider = useCaseFactoryProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.itemBuilderProvider = itemBuilderProvider;
    }

    public static WidgetConfigPresenterFactory create(WidgetConfigModule module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ItemListBuilder> itemBuilderProvider) {
        return new WidgetConfigPresenterFactory(module, useCaseFactoryProvider, schedulerFactoryProvider, itemBuilderProvider);
    }

    @Override public WidgetConfigContract.Presenter get() {
        return provide();
    }

    public WidgetConfigContract.Presenter provide() {
        // The three lazies reach the module unresolved, so ContentService, SchedulerFactory and
        // ItemListBuilder are fetched only if the presenter reads them.
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(useCaseFactoryProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(itemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Parameter order follows providePresenter, and the three lazies pass through unchanged, so
     * any memoizing depends on what the caller supplies.
     */
    public static WidgetConfigContract.Presenter create(WidgetConfigModule module, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory, Lazy<ItemListBuilder> itemBuilder) {
        return Preconditions.checkNotNull(module.providePresenter(useCaseFactory, schedulerFactory, itemBuilder), "Cannot return null from a non-@Nullable @Provides method");
    }
}
