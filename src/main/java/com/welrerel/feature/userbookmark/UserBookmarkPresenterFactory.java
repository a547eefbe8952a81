package com.welrerel.feature.userbookmark;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

/**
 * Supplies BookmarkContract.Presenter from BookmarkModule.createPresenter. Its arguments are the
 * ContentService, SchedulerFactory and BookmarkListBuilder sources, in that order.
 */
public final class UserBookmarkPresenterFactory implements dagger.internal.Factory<BookmarkContract.Presenter> {
    private final BookmarkModule module;
    private final Provider<ContentService> trackerProvider;
    private final Provider<SchedulerFactory> analyticsProvider;
    private final Provider<BookmarkListBuilder> repositoryProvider;

    public UserBookmarkPresenterFactory(BookmarkModule module, Provider<ContentService> trackerProvider, Provider<SchedulerFactory> analyticsProvider, Provider<BookmarkListBuilder> repositoryProvider) {
        this.module = module;
        this.trackerProvider = trackerProvider;
        this.analyticsProvider = analyticsProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static UserBookmarkPresenterFactory create(BookmarkModule module, Provider<ContentService> trackerProvider, Provider<SchedulerFactory> analyticsProvider, Provider<BookmarkListBuilder> repositoryProvider) {
        return new UserBookmarkPresenterFactory(module, trackerProvider, analyticsProvider, repositoryProvider);
    }

    @Override
    public BookmarkContract.Presenter get() {
        return providePresenter();
    }

    public BookmarkContract.Presenter providePresenter() {
        return dagger.internal.Preconditions.checkNotNull(
                module.createPresenter(
                        dagger.internal.DoubleCheck.lazy(trackerProvider),
                        dagger.internal.DoubleCheck.lazy(analyticsProvider),
                        dagger.internal.DoubleCheck.lazy(repositoryProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns a presenter rather than a factory. The module is called immediately with the three
     * dagger.Lazy values exactly as received.
     */
    public static BookmarkContract.Presenter create(BookmarkModule module,
                                                    dagger.Lazy<ContentService> trackerProvider,
                                                    dagger.Lazy<SchedulerFactory> analyticsProvider,
                                                    dagger.Lazy<BookmarkListBuilder> repositoryProvider) {
        return dagger.internal.Preconditions.checkNotNull(
                module.createPresenter(trackerProvider, analyticsProvider, repositoryProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
