/*
 * Builds the question screen's presenter from QuestionModule.createPresenter, which takes five
 * dependencies as Lazy values: content service, scheduler factory, content cache, item builder and
 * event logger. get() turns each stored Provider into a DoubleCheck.lazy wrapper, so the presenter
 * can be constructed without creating any of them. A second static create accepts ready Lazy
 * values and returns a presenter directly, without a factory instance.
 */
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

public final class QuestionProvidePresenterFactory implements Factory<QuestionContract.Presenter> {
    private final QuestionModule module;

    private final Provider<ContentService> contentServiceProvider;

    private final Provider<SchedulerFactory> schedulerFactoryProvider;

    private final Provider<ContentCache> contentCacheProvider;

    private final Provider<QuestionItemBuilder> questionItemBuilderProvider;

    /**
     * The event logger is also deferred, so a presenter that never logs never asks
     * eventLoggerProvider for a value.
     */
    private final Provider<EventLogger> eventLoggerProvider;

    /**
     * The constructor and both create methods keep the five dependencies in the order
     * createPresenter takes them.
     */
    public QuestionProvidePresenterFactory(QuestionModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> contentCacheProvider, Provider<QuestionItemBuilder> questionItemBuilderProvider, Provider<EventLogger> eventLoggerProvider) {
        this.module = module;
        this.contentServiceProvider = contentServiceProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.contentCacheProvider = contentCacheProvider;
        this.questionItemBuilderProvider = questionItemBuilderProvider;
        this.eventLoggerProvider = eventLoggerProvider;
    }

    public static QuestionProvidePresenterFactory create(QuestionModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> contentCacheProvider, Provider<QuestionItemBuilder> questionItemBuilderProvider, Provider<EventLogger> eventLoggerProvider) {
        return new QuestionProvidePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider, contentCacheProvider, questionItemBuilderProvider, eventLoggerProvider);
    }

    @Override
    public QuestionContract.Presenter get() {
        // Each call makes five fresh wrappers, so each presenter gets its own set. Each wrapper
        // calls its provider at most once, on the first Lazy.get(), and caches the value. The
        // order of those first calls follows the presenter's use, not the argument order.
        return Preconditions.checkNotNull(module.createPresenter(
                DoubleCheck.lazy(contentServiceProvider),
                DoubleCheck.lazy(schedulerFactoryProvider),
                DoubleCheck.lazy(contentCacheProvider),
                DoubleCheck.lazy(questionItemBuilderProvider),
                DoubleCheck.lazy(eventLoggerProvider)),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static QuestionContract.Presenter create(QuestionModule module,
                                                    Lazy<ContentService> contentServiceProvider,
                                                    Lazy<SchedulerFactory> schedulerFactoryProvider,
                                                    Lazy<ContentCache> contentCacheProvider,
                                                    Lazy<QuestionItemBuilder> questionItemBuilderProvider,
                                                    Lazy<EventLogger> eventLoggerProvider) {
        // Uses the caller's Lazy objects unchanged, so sharing one across presenters shares its
        // cached value. A null presenter throws NullPointerException with the message shown.
        return Preconditions.checkNotNull(module.createPresenter(
                contentServiceProvider,
                schedulerFactoryProvider,
                contentCacheProvider,
                questionItemBuilderProvider,
                eventLoggerProvider),
                "Cannot return null from a non-@Nullable @Provides method");
    }

}
