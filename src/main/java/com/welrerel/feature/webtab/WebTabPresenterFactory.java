package com.welrerel.feature.webtab;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WebTabPresenterFactory implements Factory<WebTabContract.Presenter> {
    private final WebTabModule module;

    private final Provider<ContentService> configProvider;

    private final Provider<SchedulerFactory> settingsProvider;

    public WebTabPresenterFactory(WebTabModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.settingsProvider = settingsProvider;
    }

    public static WebTabPresenterFactory create(WebTabModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider) {
        return new WebTabPresenterFactory(module, configProvider, settingsProvider);
    }

    @Override public WebTabContract.Presenter get() {
        return provide();
    }

    public WebTabContract.Presenter provide() {
        // Fresh lazies on every call mean each dependency is fetched at most once per presenter,
        // on first use rather than at construction.
        return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(configProvider), DoubleCheck.lazy(settingsProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Takes ready-made lazies, so the caller decides whether presenters share them.
     */
    public static WebTabContract.Presenter create(WebTabModule module, Lazy<ContentService> configProvider, Lazy<SchedulerFactory> settingsProvider) {
        return Preconditions.checkNotNull(module.createPresenter(configProvider, settingsProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
