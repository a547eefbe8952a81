package com.welrerel.feature.question;

import javax.inject.Provider;

import com.welrerel.app.EventLogger;
import com.welrerel.data.ContentCache;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Five dependencies reach the presenter as Lazy values, so none is built when the presenter is.
 * create() works the same way with Lazy values from the caller and returns the presenter directly.
 */
public final class QuestionProvidePresenterFactory implements Factory<QuestionContract.Presenter> {
    private final QuestionModule module;

    private final Provider<ContentService> dataSourceProvider;

    private final Provider<SchedulerFactory> settingsProvider;

    private final Provider<ContentCache> commentSourceProvider;

    private final Provider<QuestionItemBuilder> profileSourceProvider;

    private final Provider<EventLogger> appStateProvider;

    public QuestionProvidePresenterFactory(QuestionModule module, Provider<ContentService> dataSourceProvider, Provider<SchedulerFactory> settingsProvider, Provider<ContentCache> commentSourceProvider, Provider<QuestionItemBuilder> profileSourceProvider, Provider<EventLogger> appStateProvider) {
        this.module = module;
        this.dataSourceProvider = dataSourceProvider;
        this.settingsProvider = settingsProvider;
        this.commentSourceProvider = commentSourceProvider;
        this.profileSourceProvider = profileSourceProvider;
        this.appStateProvider = appStateProvider;
    }

    public static QuestionProvidePresenterFactory create(QuestionModule module, Provider<ContentService> dataSourceProvider, Provider<SchedulerFactory> settingsProvider, Provider<ContentCache> commentSourceProvider, Provider<QuestionItemBuilder> profileSourceProvider, Provider<EventLogger> appStateProvider) {
        return new QuestionProvidePresenterFactory(module, dataSourceProvider, settingsProvider, commentSourceProvider, profileSourceProvider, appStateProvider);
    }

    @Override
    public QuestionContract.Presenter get() {
        // Argument order must match createPresenter: data, scheduler, cache, item builder, logger.
        // Each get() makes new DoubleCheck wrappers.
        return Preconditions.checkNotNull(module.createPresenter(
                DoubleCheck.lazy(dataSourceProvider),
                DoubleCheck.lazy(settingsProvider),
                DoubleCheck.lazy(commentSourceProvider),
                DoubleCheck.lazy(profileSourceProvider),
                DoubleCheck.lazy(appStateProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static QuestionContract.Presenter create(QuestionModule module,
                                                    Lazy<ContentService> dataSourceProvider,
                                                    Lazy<SchedulerFactory> settingsProvider,
                                                    Lazy<ContentCache> commentSourceProvider,
                                                    Lazy<QuestionItemBuilder> profileSourceProvider,
                                                    Lazy<EventLogger> appStateProvider) {
        return Preconditions.checkNotNull(module.createPresenter(
                dataSourceProvider,
                settingsProvider,
                commentSourceProvider,
                profileSourceProvider,
                appStateProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

}
