/*
 * Creates the poll-tab presenter by passing the module three Lazy wrappers: content service,
 * scheduler factory and PollItemBuilder. Every get() or provide() reaches the module again and
 * keeps nothing. proxyProvide takes ready Lazy values instead of providers.
 */
package com.welrerel.feature.zonepolltab;

import static dagger.internal.DoubleCheck.lazy;
import static dagger.internal.Preconditions.checkNotNull;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZonePollTabPresenterFactory implements Factory<ZonePollTabContract.Presenter> {
    private final PollModule module;
    private final Provider<ContentService> useCaseFactoryProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    /**
     * PollItemBuilder source for the presenter. ZonePollTabSettingsFactory is one Factory of this
     * type.
     */
    private final Provider<PollItemBuilder> itemBuilderProvider;

    public ZonePollTabPresenterFactory(PollModule module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<PollItemBuilder> itemBuilderProvider) {
        this.module = module;
        this.useCaseFactoryProvider = useCaseFactoryProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.itemBuilderProvider = itemBuilderProvider;
    }

    public static ZonePollTabPresenterFactory create(PollModule module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<PollItemBuilder> itemBuilderProvider) {
        return new ZonePollTabPresenterFactory(module, useCaseFactoryProvider, schedulerFactoryProvider, itemBuilderProvider);
    }

    @Override
    public ZonePollTabContract.Presenter get() {
        return provide();
    }
    public ZonePollTabContract.Presenter provide() {
        // DoubleCheck.lazy defers each dependency until the presenter first calls get() on it;
        // later calls reuse the first value. For example, if itemBuilderProvider is
        // ZonePollTabSettingsFactory, its six provider reads happen only at that first get(), not
        // while the presenter is being built.
        return checkNotNull(module.createPresenter(lazy(useCaseFactoryProvider), lazy(schedulerFactoryProvider), lazy(itemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Applies the same null rule but takes Lazy values the caller has built, so several presenters
     * can share them or a test can supply its own.
     */
    public static ZonePollTabContract.Presenter proxyProvide(PollModule instance, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory, Lazy<PollItemBuilder> itemBuilder) {
        return checkNotNull(instance.createPresenter(useCaseFactory, schedulerFactory, itemBuilder), "Cannot return null from a non-@Nullable @Provides method");
    }
}
