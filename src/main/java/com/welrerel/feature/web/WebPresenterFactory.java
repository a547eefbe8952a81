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

    private final Provider<ContentService> configProvider;

    private final Provider<SchedulerFactory> settingsProvider;

    public WebPresenterFactory(WebModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
    }

    public static WebPresenterFactory create(WebModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider) {
        return new WebPresenterFactory(module, configProvider, settingsProvider);
    }

    @Override public WebContract.Presenter get() {
        return provide();
    }

    public WebContract.Presenter provide() {
        // Each call wraps both providers in fresh lazies, so nothing fetched for one presenter is
        // shared with the next. A null presenter throws NullPointerException.
        return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(configProvider), DoubleCheck.lazy(settingsProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static WebContract.Presenter create(WebModule module, Lazy<ContentService> configProvider, Lazy<SchedulerFactory> settingsProvider) {
        return Preconditions.checkNotNull(module.createPresenter(configProvider, settingsProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
