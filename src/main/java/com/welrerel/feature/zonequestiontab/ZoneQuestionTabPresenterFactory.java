/*
 * Creates the question-tab presenter by handing the module Lazy wrappers for the content service,
 * the scheduler factory and the QuestionItemBuilder. Every get() or provide() reaches the module
 * anew. proxyProvide accepts caller-built Lazy values instead of providers.
 */
package com.welrerel.feature.zonequestiontab;

import static dagger.internal.DoubleCheck.lazy;
import static dagger.internal.Preconditions.checkNotNull;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ZoneQuestionTabPresenterFactory implements Factory<ZoneQuestionTabContract.Presenter> {
    private final QuestionTabFactory module;
    private final Provider<ContentService> useCaseFactoryProvider;
    private final Provider<SchedulerFactory> schedulerFactoryProvider;
    /**
     * QuestionItemBuilder source for the presenter. ZoneQuestionTabSettingsFactory is one Factory
     * of this type.
     */
    private final Provider<QuestionItemBuilder> itemBuilderProvider;

    public ZoneQuestionTabPresenterFactory(QuestionTabFactory module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<QuestionItemBuilder> itemBuilderProvider) {
        this.module = module;
        this.useCaseFactoryProvider = useCaseFactoryProvider;
        this.schedulerFactoryProvider = schedulerFactoryProvider;
        this.itemBuilderProvider = itemBuilderProvider;
    }

    public static ZoneQuestionTabPresenterFactory create(QuestionTabFactory module, Provider<ContentService> useCaseFactoryProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<QuestionItemBuilder> itemBuilderProvider) {
        return new ZoneQuestionTabPresenterFactory(module, useCaseFactoryProvider, schedulerFactoryProvider, itemBuilderProvider);
    }

    @Override
    public ZoneQuestionTabContract.Presenter get() {
        return provide();
    }
    public ZoneQuestionTabContract.Presenter provide() {
        // Each dependency sits behind a new DoubleCheck Lazy, so it is resolved at the presenter's
        // first get() and reused afterwards. For example, if itemBuilderProvider is
        // ZoneQuestionTabSettingsFactory, its six provider reads wait until that first get(). A
        // null presenter throws NullPointerException.
        return checkNotNull(module.createPresenter(lazy(useCaseFactoryProvider), lazy(schedulerFactoryProvider), lazy(itemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Applies the same null rule but skips the providers, so a caller can pass shared or
     * substitute Lazy values.
     */
    public static ZoneQuestionTabContract.Presenter proxyProvide(QuestionTabFactory instance, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory, Lazy<QuestionItemBuilder> itemBuilder) {
        return checkNotNull(instance.createPresenter(useCaseFactory, schedulerFactory, itemBuilder), "Cannot return null from a non-@Nullable @Provides method");
    }
}
