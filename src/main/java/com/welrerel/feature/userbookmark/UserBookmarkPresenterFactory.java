package com.welrerel.feature.userbookmark;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

/**
 * Supplies BookmarkContract.Presenter from BookmarkModule.createPresenter. Its arguments are the
 * ContentService, SchedulerFactory and BookmarkListBuilder sources, in that order.
 */
public final class UserBookmarkPresenterFactory implements a.a.c_2<BookmarkContract.Presenter> {
    private BookmarkModule module;
    private Provider<ContentService> trackerProvider;
    private Provider<SchedulerFactory> analyticsProvider;
    private Provider<BookmarkListBuilder> repositoryProvider;

    @Override
    public BookmarkContract.Presenter get() {
        return providePresenter();
    }

    public BookmarkContract.Presenter providePresenter() {
        return a.a.d.a(
                module.createPresenter(
                        a.a.b_2.b(trackerProvider),
                        a.a.b_2.b(analyticsProvider),
                        a.a.b_2.b(repositoryProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns a presenter rather than a factory. The module is called immediately with the three
     * a.a_2 values exactly as received.
     */
    public static BookmarkContract.Presenter create(BookmarkModule module,
                                                    a.a_2<ContentService> trackerProvider,
                                                    a.a_2<SchedulerFactory> analyticsProvider,
                                                    a.a_2<BookmarkListBuilder> repositoryProvider) {
        return a.a.d.a(
                module.createPresenter(trackerProvider, analyticsProvider, repositoryProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
