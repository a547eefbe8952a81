package com.welrerel.feature.questionpage.related;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class RelatedPresenterFactory implements dagger.internal.Factory<RelatedQuestionContract.Presenter> {
  private final RelatedQuestionFactory module;

  private final Provider<ContentService> repositoryProvider;

  private final Provider<SchedulerFactory> settingsProvider;

  private final Provider<RelatedQuestionItemBuilder> managerProvider;

  public RelatedPresenterFactory(RelatedQuestionFactory module, Provider<ContentService> repositoryProvider, Provider<SchedulerFactory> settingsProvider, Provider<RelatedQuestionItemBuilder> managerProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
    this.managerProvider = managerProvider;
  }

  public static RelatedPresenterFactory create(RelatedQuestionFactory module, Provider<ContentService> repositoryProvider, Provider<SchedulerFactory> settingsProvider, Provider<RelatedQuestionItemBuilder> managerProvider) {
    return new RelatedPresenterFactory(module, repositoryProvider, settingsProvider, managerProvider);
  }

  @Override
  public RelatedQuestionContract.Presenter get() {
    return provide();
  }

  /**
   * get() is not called on these three providers here. Their order (repository, scheduler, item
   * builder) must match createPresenter's parameters.
   */
  public RelatedQuestionContract.Presenter provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.createPresenter(
            dagger.internal.DoubleCheck.lazy(repositoryProvider),
            dagger.internal.DoubleCheck.lazy(settingsProvider),
            dagger.internal.DoubleCheck.lazy(managerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Uses only its arguments and ignores the fields, so it works with any module instance and needs
   * no factory.
   */
  public static RelatedQuestionContract.Presenter proxyProvide(RelatedQuestionFactory instance, dagger.Lazy<ContentService> repositoryProvider, dagger.Lazy<SchedulerFactory> settingsProvider, dagger.Lazy<RelatedQuestionItemBuilder> managerProvider) {
    return dagger.internal.Preconditions.checkNotNull(
        instance.createPresenter(
            repositoryProvider,
            settingsProvider,
            managerProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
