package com.welrerel.feature.useranswer;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

/**
 * Supplies UserAnswerContract.UserAnswerPresenter via UserAnswerModule.providePresenter. Its
 * arguments are the ContentService, SchedulerFactory and UserAnswerItemBuilder sources, in that
 * order.
 */
public final class UserAnswerPresenterFactory implements dagger.internal.Factory<UserAnswerContract.UserAnswerPresenter> {
    private final UserAnswerModule module;
    private final Provider<ContentService> trackerProvider;
    private final Provider<SchedulerFactory> analyticsProvider;
    private final Provider<UserAnswerItemBuilder> repositoryProvider;

    public UserAnswerPresenterFactory(UserAnswerModule module, Provider<ContentService> trackerProvider, Provider<SchedulerFactory> analyticsProvider, Provider<UserAnswerItemBuilder> repositoryProvider) {
        this.module = module;
        this.trackerProvider = trackerProvider;
        this.analyticsProvider = analyticsProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static UserAnswerPresenterFactory create(UserAnswerModule module, Provider<ContentService> trackerProvider, Provider<SchedulerFactory> analyticsProvider, Provider<UserAnswerItemBuilder> repositoryProvider) {
        return new UserAnswerPresenterFactory(module, trackerProvider, analyticsProvider, repositoryProvider);
    }

    @Override
    public UserAnswerContract.UserAnswerPresenter get() {
        return providePresenter();
    }

    public UserAnswerContract.UserAnswerPresenter providePresenter() {
        return dagger.internal.Preconditions.checkNotNull(
                module.providePresenter(
                        dagger.internal.DoubleCheck.lazy(trackerProvider),
                        dagger.internal.DoubleCheck.lazy(analyticsProvider),
                        dagger.internal.DoubleCheck.lazy(repositoryProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns a presenter, not a factory. The module is called at once and the three dagger.Lazy values
     * are handed over as given.
     */
    public static UserAnswerContract.UserAnswerPresenter create(UserAnswerModule module,
                                                                dagger.Lazy<ContentService> trackerProvider,
                                                                dagger.Lazy<SchedulerFactory> analyticsProvider,
                                                                dagger.Lazy<UserAnswerItemBuilder> repositoryProvider) {
        return dagger.internal.Preconditions.checkNotNull(
                module.providePresenter(trackerProvider, analyticsProvider, repositoryProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
