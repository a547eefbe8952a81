/*
 * Builds UserAnswerContract.UserAnswerPresenter for Dagger via UserAnswerModule.providePresenter,
 * handing over ContentService, SchedulerFactory and UserAnswerItemBuilder as dagger.Lazy values.
 * The factory path holds three Providers and wraps each one in a new DoubleCheck.lazy per get().
 * The static create overload with Lazy parameters skips the factory entirely. Either way, a null
 * presenter from the module raises NullPointerException.
 */
package com.welrerel.feature.useranswer;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class UserAnswerPresenterFactory implements dagger.internal.Factory<UserAnswerContract.UserAnswerPresenter> {
    private final UserAnswerModule module;
    private final Provider<ContentService> contentServiceProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    private final Provider<UserAnswerItemBuilder> itemBuilderProvider;

    public UserAnswerPresenterFactory(UserAnswerModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<UserAnswerItemBuilder> itemBuilderProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.itemBuilderProvider = itemBuilderProvider;
    }

    /**
     * This create returns a factory from Providers, while the same-named overload further down
     * takes Lazy values and returns a presenter.
     */
    public static UserAnswerPresenterFactory create(UserAnswerModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<UserAnswerItemBuilder> itemBuilderProvider) {
        return new UserAnswerPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider);
    }

    @Override
    public UserAnswerContract.UserAnswerPresenter get() {
        return providePresenter();
    }

    /**
     * Because the wrappers are new on each call, every presenter gets its own Lazy set. Each
     * wrapper calls its Provider's get() only on the first request and then keeps that value, so
     * any sharing between presenters depends on the Providers' bindings.
     */
    public UserAnswerContract.UserAnswerPresenter providePresenter() {
        return dagger.internal.Preconditions.checkNotNull(
                module.providePresenter(
                        dagger.internal.DoubleCheck.lazy(contentServiceProvider),
                        dagger.internal.DoubleCheck.lazy(schedulerFactoryProvider),
                        dagger.internal.DoubleCheck.lazy(itemBuilderProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns a presenter, not a factory. The module is called at once and the three dagger.Lazy values
     * are handed over as given.
     */
    public static UserAnswerContract.UserAnswerPresenter create(UserAnswerModule module,
                                                                dagger.Lazy<ContentService> contentServiceProvider,
                                                                dagger.Lazy<SchedulerFactory> schedulerFactoryProvider,
                                                                dagger.Lazy<UserAnswerItemBuilder> itemBuilderProvider) {
        return dagger.internal.Preconditions.checkNotNull(
                module.providePresenter(contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
