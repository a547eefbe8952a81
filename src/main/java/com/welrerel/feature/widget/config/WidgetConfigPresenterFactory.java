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

    private final Provider<ContentService> configProvider;

    private final Provider<SchedulerFactory> settingsProvider;

    private final Provider<ItemListBuilder> dependencyProvider;

    public WidgetConfigPresenterFactory(WidgetConfigModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider, Provider<ItemListBuilder> dependencyProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
        this.dependencyProvider = dependencyProvider;
    }

    public static WidgetConfigPresenterFactory create(WidgetConfigModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider, Provider<ItemListBuilder> dependencyProvider) {
        return new WidgetConfigPresenterFactory(module, configProvider, settingsProvider, dependencyProvider);
    }

    @Override public WidgetConfigContract.Presenter get() {
        return provide();
    }

    public WidgetConfigContract.Presenter provide() {
        // The three lazies reach the module unresolved, so ContentService, SchedulerFactory and
        // ItemListBuilder are fetched only if the presenter reads them.
        return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(configProvider), DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(dependencyProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static WidgetConfigContract.Presenter create(WidgetConfigModule module, Lazy<ContentService> configProvider, Lazy<SchedulerFactory> settingsProvider, Lazy<ItemListBuilder> dependencyProvider) {
        // This follows the same null rule as provide(), but the given lazies pass through without
        // new wrapping.
        return Preconditions.checkNotNull(module.providePresenter(configProvider, settingsProvider, dependencyProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
