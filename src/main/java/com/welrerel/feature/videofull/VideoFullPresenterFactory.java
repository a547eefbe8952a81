/*
 * Builds the full-screen video presenter from a ContentService, a SchedulerFactory and the
 * ContentCache, which reach the module's createPresenter as Lazy values. The get() path wraps the
 * stored providers with DoubleCheck.lazy. The static create overload that takes Lazy arguments
 * calls the module directly and returns a presenter, not a factory.
 */
package com.welrerel.feature.videofull;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.data.ContentCache;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class VideoFullPresenterFactory implements Factory<VideoFullContract.Presenter> {
    private final VideoFullModule module;
    private final Provider<ContentService> useCaseFactory;
    private final Provider<SchedulerFactory> schedulerFactory;
    private final Provider<ContentCache> dataCache;

    public VideoFullPresenterFactory(VideoFullModule module, Provider<ContentService> useCaseFactory, Provider<SchedulerFactory> schedulerFactory, Provider<ContentCache> dataCache) {
        this.module = module;
        this.useCaseFactory = useCaseFactory;
        this.schedulerFactory = schedulerFactory;
        this.dataCache = dataCache;
    }

    public static VideoFullPresenterFactory create(VideoFullModule module, Provider<ContentService> useCaseFactory, Provider<SchedulerFactory> schedulerFactory, Provider<ContentCache> dataCache) {
        return new VideoFullPresenterFactory(module, useCaseFactory, schedulerFactory, dataCache);
    }

    @Override
    public VideoFullContract.Presenter get() {
        // Each get() makes three new Lazy wrappers, so memoisation of these services is per
        // presenter. None of them is resolved until the presenter calls get() on its Lazy.
        final VideoFullContract.Presenter presenter = module.createPresenter(
                DoubleCheck.lazy(this.useCaseFactory),
                DoubleCheck.lazy(this.schedulerFactory),
                DoubleCheck.lazy(this.dataCache));
        return Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Java picks this overload over the Provider-taking one by argument type. It applies no extra
     * wrapping to the Lazy values it receives and hands them to the module as they are.
     */
    public static VideoFullContract.Presenter create(VideoFullModule module, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory, Lazy<ContentCache> dataCache) {
        final VideoFullContract.Presenter presenter = module.createPresenter(
                useCaseFactory,
                schedulerFactory,
                dataCache);
        // Same null rule as get(): a null presenter from the module throws a NullPointerException
        // with this message.
        return Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
    }
}
