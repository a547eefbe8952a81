package com.welrerel.feature.useranswer;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

/**
 * Supplies UserAnswerContract.UserAnswerPresenter via UserAnswerModule.providePresenter. Its
 * arguments are the ContentService, SchedulerFactory and UserAnswerItemBuilder sources, in that
 * order.
 */
public final class UserAnswerPresenterFactory implements a.a.c_2<UserAnswerContract.UserAnswerPresenter> {
    private UserAnswerModule module;
    private Provider<ContentService> trackerProvider;
    private Provider<SchedulerFactory> analyticsProvider;
    private Provider<UserAnswerItemBuilder> repositoryProvider;

    @Override
    public UserAnswerContract.UserAnswerPresenter get() {
        return providePresenter();
    }

    public UserAnswerContract.UserAnswerPresenter providePresenter() {
        return a.a.d.a(
                module.providePresenter(
                        a.a.b_2.b(trackerProvider),
                        a.a.b_2.b(analyticsProvider),
                        a.a.b_2.b(repositoryProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns a presenter, not a factory. The module is called at once and the three a.a_2 values
     * are handed over as given.
     */
    public static UserAnswerContract.UserAnswerPresenter create(UserAnswerModule module,
                                                                a.a_2<ContentService> trackerProvider,
                                                                a.a_2<SchedulerFactory> analyticsProvider,
                                                                a.a_2<UserAnswerItemBuilder> repositoryProvider) {
        return a.a.d.a(
                module.providePresenter(trackerProvider, analyticsProvider, repositoryProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
