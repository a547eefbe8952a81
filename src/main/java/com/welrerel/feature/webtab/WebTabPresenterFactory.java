/*
 * Builds a WebTabContract.Presenter from WebTabModule, which takes ContentService and
 * SchedulerFactory as Lazy. The instance form keeps Providers and turns them into memoizing lazies
 * at each provide(). The static overload taking Lazy values hands them to the module untouched. A
 * null presenter from either path fails with NullPointerException.
 */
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

    private final Provider<ContentService> useCaseFactoryProvider;

    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    public WebTabPresenterFactory(WebTabModule module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        this.module = module;
        this.useCaseFactoryProvider = useCaseFactoryProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
    }

    public static WebTabPresenterFactory create(WebTabModule module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
        return new WebTabPresenterFactory(module, useCaseFactoryProvider, schedulerFactoryProvider);
    }

    @Override public WebTabContract.Presenter get() {
        return provide();
    }

    public WebTabContract.Presenter provide() {
        // The lazies are new per call. Each resolves its Provider at most once, and only when the
        // presenter first reads it.
        return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(useCaseFactoryProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * No wrapping here: whether these lazies memoize depends on what the caller built.
     */
    public static WebTabContract.Presenter create(WebTabModule module, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory) {
        return Preconditions.checkNotNull(module.createPresenter(useCaseFactory, schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
    }
}
