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
    private final Provider<SchedulerFactory> preferencesProvider;
    private final Provider<ContentService> settingsProvider;
    private final Provider<HistoryItemBuilder> helperProvider;

    public HistoryHelperFactory(HistoryModule module, Provider<SchedulerFactory> preferencesProvider, Provider<ContentService> settingsProvider, Provider<HistoryItemBuilder> helperProvider) {
        this.module = module;
        this.preferencesProvider = preferencesProvider;
        this.settingsProvider = settingsProvider;
        this.helperProvider = helperProvider;
    }

    public static HistoryHelperFactory create(HistoryModule module, Provider<SchedulerFactory> preferencesProvider, Provider<ContentService> settingsProvider, Provider<HistoryItemBuilder> helperProvider) {
        return new HistoryHelperFactory(module, preferencesProvider, settingsProvider, helperProvider);
    }

    @Override
    public UserHistoryContract.Presenter get() {
        return provideHistoryHelper();
    }

    /**
     * The three providers are wrapped in DoubleCheck.lazy, so each dependency is built once per
     * handle, when first requested. Order: ContentService, SchedulerFactory, HistoryItemBuilder.
     */
    public UserHistoryContract.Presenter provideHistoryHelper() {
        return Preconditions.checkNotNull(module.provideUserHistoryPresenter(
                DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(preferencesProvider),
                DoubleCheck.lazy(helperProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static path taking ready Lazy handles. It creates no factory instance and does no extra
     * wrapping.
     */
    public static UserHistoryContract.Presenter create(HistoryModule historyModule,
            Lazy<ContentService> provider,
            Lazy<SchedulerFactory> provider2,
            Lazy<HistoryItemBuilder> historyItemBuilderProvider) {
        return Preconditions.checkNotNull(historyModule.provideUserHistoryPresenter(provider, provider2,
                historyItemBuilderProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
