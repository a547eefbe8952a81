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
    private final Provider<ContentService> firstProvider;
    private final Provider<SchedulerFactory> secondProvider;
    private final Provider<QuestionItemBuilder> thirdProvider;

    public ZoneQuestionTabPresenterFactory(QuestionTabFactory module, Provider<ContentService> firstProvider, Provider<SchedulerFactory> secondProvider, Provider<QuestionItemBuilder> thirdProvider) {
        this.module = module;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public static ZoneQuestionTabPresenterFactory create(QuestionTabFactory module, Provider<ContentService> firstProvider, Provider<SchedulerFactory> secondProvider, Provider<QuestionItemBuilder> thirdProvider) {
        return new ZoneQuestionTabPresenterFactory(module, firstProvider, secondProvider, thirdProvider);
    }

    @Override
    public ZoneQuestionTabContract.Presenter get() {
        return provide();
    }
    public ZoneQuestionTabContract.Presenter provide() {
        // Three new Lazy holders are made per call, so nothing is created until the presenter
        // asks. Each dependency is created at most once per holder.
        return checkNotNull(module.createPresenter(lazy(firstProvider), lazy(secondProvider), lazy(thirdProvider)), "Cannot return null from a non-@Nullable @Provides method");
    }
    /**
     * Use this when the Lazy values already exist. It applies the same null check.
     */
    public static ZoneQuestionTabContract.Presenter proxyProvide(QuestionTabFactory instance, Lazy<ContentService> useCaseFactory, Lazy<SchedulerFactory> schedulerFactory, Lazy<QuestionItemBuilder> itemBuilder) {
        return checkNotNull(instance.createPresenter(useCaseFactory, schedulerFactory, itemBuilder), "Cannot return null from a non-@Nullable @Provides method");
    }
}
