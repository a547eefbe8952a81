package com.welrerel.feature.widget.config;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WidgetConfigPresenterFactory implements Factory<WidgetConfigContract.Presenter> {
    private WidgetConfigModule module;

    private Provider<ContentService> configProvider;

    private Provider<SchedulerFactory> settingsProvider;

    private Provider<WidgetConfigDependency> dependencyProvider;

    @Override public WidgetConfigContract.Presenter get() {
        return provide();
    }

    public WidgetConfigContract.Presenter provide() {
        // The three lazies reach the module unresolved, so ContentService, SchedulerFactory and
        // WidgetConfigDependency are fetched only if the presenter reads them.
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(configProvider), DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(dependencyProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static WidgetConfigContract.Presenter create(WidgetConfigModule module, Lazy<ContentService> configProvider, Lazy<SchedulerFactory> settingsProvider, Lazy<WidgetConfigDependency> dependencyProvider) {
        // This follows the same null rule as provide(), but the given lazies pass through without
        // new wrapping.
        return Preconditions.checkNotNull(module.providePresenter(configProvider, settingsProvider, dependencyProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
