/*
 * Builds the user history presenter by handing HistoryModule Lazy wrappers around the content
 * service, scheduler factory and history item builder providers. The instance path runs get() into
 * provideHistoryHelper(), which makes fresh wrappers and asks the module anew each time. The
 * static create overload skips the providers and passes caller-supplied Lazy values straight
 * through. On either path a null presenter becomes a NullPointerException.
 */
package com.welrerel.feature.userhistory;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HistoryHelperFactory
        implements Factory<UserHistoryContract.Presenter> {
    private final HistoryModule module;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<ContentService> useCaseFactoryProvider;
    /**
     * If this provider is backed by HistoryCacheFactory, the Lazy wrapper delays that factory's
     * six provider lookups until the presenter first calls get().
     */
    private final Provider<HistoryItemBuilder> historyItemBuilderProvider;

    public HistoryHelperFactory(HistoryModule module, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentService> useCaseFactoryProvider, Provider<HistoryItemBuilder> historyItemBuilderProvider) {
        this.module = module;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.useCaseFactoryProvider = useCaseFactoryProvider;
        this.historyItemBuilderProvider = historyItemBuilderProvider;
    }

    public static HistoryHelperFactory create(HistoryModule module, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentService> useCaseFactoryProvider, Provider<HistoryItemBuilder> historyItemBuilderProvider) {
        return new HistoryHelperFactory(module, schedulerFactoryProvider, useCaseFactoryProvider, historyItemBuilderProvider);
    }

    @Override
    public UserHistoryContract.Presenter get() {
        return provideHistoryHelper();
    }

    public UserHistoryContract.Presenter provideHistoryHelper() {
        return Preconditions.checkNotNull(module.provideUserHistoryPresenter(
                DoubleCheck.lazy(useCaseFactoryProvider), DoubleCheck.lazy(schedulerFactoryProvider),
                DoubleCheck.lazy(historyItemBuilderProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The parameter named historyItemBuilderProvider is a Lazy, not a Provider, so it returns the
     * same instance every time it is asked.
     */
    public static UserHistoryContract.Presenter create(HistoryModule historyModule,
            Lazy<ContentService> useCaseFactory,
            Lazy<SchedulerFactory> schedulerFactory,
            Lazy<HistoryItemBuilder> historyItemBuilderProvider) {
        return Preconditions.checkNotNull(historyModule.provideUserHistoryPresenter(useCaseFactory, schedulerFactory,
                historyItemBuilderProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
