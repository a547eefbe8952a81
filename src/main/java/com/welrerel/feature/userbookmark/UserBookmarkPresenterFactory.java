/*
 * Builds BookmarkContract.Presenter for Dagger via BookmarkModule.createPresenter, passing
 * ContentService, SchedulerFactory and BookmarkListBuilder as dagger.Lazy values so none is built
 * before the presenter uses it. The factory path keeps three Providers and wraps each in a new
 * DoubleCheck.lazy per get(). The static overload with Lazy parameters calls the module straight
 * away. Both paths reject a null presenter with NullPointerException.
 */
package com.welrerel.feature.userbookmark;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class UserBookmarkPresenterFactory implements dagger.internal.Factory<BookmarkContract.Presenter> {
    private final BookmarkModule module;
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<BookmarkListBuilder> itemBuilderProvider;

    public UserBookmarkPresenterFactory(BookmarkModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<BookmarkListBuilder> itemBuilderProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.itemBuilderProvider = itemBuilderProvider;
    }

    /**
     * The Provider-based create returns this factory, whereas the same-named overload below takes
     * Lazy values and returns a presenter.
     */
    public static UserBookmarkPresenterFactory create(BookmarkModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<BookmarkListBuilder> itemBuilderProvider) {
        return new UserBookmarkPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider);
    }

    @Override
    public BookmarkContract.Presenter get() {
        return providePresenter();
    }

    /**
     * New wrappers on every call give each presenter its own Lazy set. Each wrapper calls its
     * Provider once, on first use, and reuses that value, so sharing across presenters rests on
     * the Providers' bindings.
     */
    public BookmarkContract.Presenter providePresenter() {
        return dagger.internal.Preconditions.checkNotNull(
                module.createPresenter(
                        dagger.internal.DoubleCheck.lazy(contentServiceProvider),
                        dagger.internal.DoubleCheck.lazy(schedulerFactoryProvider),
                        dagger.internal.DoubleCheck.lazy(itemBuilderProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns a presenter rather than a factory. The module is called immediately with the three
     * dagger.Lazy values exactly as received.
     */
    public static BookmarkContract.Presenter create(BookmarkModule module,
                                                    dagger.Lazy<ContentService> contentServiceProvider,
                                                    dagger.Lazy<SchedulerFactory> schedulerFactoryProvider,
                                                    dagger.Lazy<BookmarkListBuilder> itemBuilderProvider) {
        return dagger.internal.Preconditions.checkNotNull(
                module.createPresenter(contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
