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
    private final Provider<ContentService> firstProvider;
    private final Provider<SchedulerFactory> secondProvider;
    private final Provider<PollItemBuilder> thirdProvider;

    public ZonePollTabPresenterFactory(PollModule module, Provider<ContentService> firstProvider, Provider<SchedulerFactory> secondProvider, Provider<PollItemBuilder> thirdProvider) {
        this.module = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public static ZonePollTabPresenterFactory create(PollModule module, Provider<ContentService> firstProvider, Provider<SchedulerFactory> secondProvider, Provider<PollItemBuilder> thirdProvider) {
        return new ZonePollTabPresenterFactory(module, firstProvider, secondProvider, thirdProvider);
    }

    @Override
    public ZonePollTabContract.Presenter get() {
        return provide();
    }
    public ZonePollTabContract.Presenter provide() {
        // Three new Lazy holders are made per call, so nothing is created until the presenter
        // asks. Each dependency is created at most once per holder.
        return checkNotNull(module.createPresenter(lazy(firstProvider), lazy(secondProvider), lazy(thirdProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Use this when the Lazy values already exist. It applies the same null check.
     */
    public static ZonePollTabContract.Presenter proxyProvide(PollModule instance, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory, Lazy<PollItemBuilder> itemBuilder) {
        return checkNotNull(instance.createPresenter(useCaseFactory, schedulerFactory, itemBuilder), "Cannot return null from a non-@Nullable @Provides method");
    }
}
