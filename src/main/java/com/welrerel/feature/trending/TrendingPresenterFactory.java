/*
 * Builds TrendingContract.TrendingPresenter for Dagger through TrendingModule.createPresenter,
 * passing each dependency as a dagger.Lazy so nothing is constructed until the presenter first
 * asks for it. The factory path stores three Providers and wraps each in a new DoubleCheck.lazy on
 * every get(). The static create overload that takes Lazy values bypasses the factory and calls
 * the module directly. Both paths throw NullPointerException if the module returns null.
 */
package com.welrerel.feature.trending;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class TrendingPresenterFactory implements dagger.internal.Factory<TrendingContract.TrendingPresenter> {
    private final TrendingModule module;
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<TrendingItemBuilder> itemBuilderProvider;

    public TrendingPresenterFactory(TrendingModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<TrendingItemBuilder> itemBuilderProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.itemBuilderProvider = itemBuilderProvider;
    }

    /**
     * Two static methods share the name create: this one takes Providers and returns a factory,
     * while the overload below takes Lazy values and returns a presenter.
     */
    public static TrendingPresenterFactory create(TrendingModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<TrendingItemBuilder> itemBuilderProvider) {
        return new TrendingPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider);
    }

    @Override
    public TrendingContract.TrendingPresenter get() {
        return providePresenter();
    }

    /**
     * The caching is per presenter. Each Lazy calls its Provider's get() at most once, on first
     * use, and returns that same value afterwards. Any sharing across presenters comes only from
     * how the Providers themselves are bound.
     */
    public TrendingContract.TrendingPresenter providePresenter() {
        return dagger.internal.Preconditions.checkNotNull(
                module.createPresenter(
                        dagger.internal.DoubleCheck.lazy(contentServiceProvider),
                        dagger.internal.DoubleCheck.lazy(schedulerFactoryProvider),
                        dagger.internal.DoubleCheck.lazy(itemBuilderProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * This static create builds no factory. It calls the module at once and returns the presenter,
     * passing the three dagger.Lazy values on as received.
     */
    public static TrendingContract.TrendingPresenter create(TrendingModule module,
                                                            dagger.Lazy<ContentService> contentServiceProvider,
                                                            dagger.Lazy<SchedulerFactory> schedulerFactoryProvider,
                                                            dagger.Lazy<TrendingItemBuilder> itemBuilderProvider) {
        return dagger.internal.Preconditions.checkNotNull(
                module.createPresenter(contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
