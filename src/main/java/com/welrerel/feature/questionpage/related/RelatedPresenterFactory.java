package com.welrerel.feature.questionpage.related;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class RelatedPresenterFactory implements a.a.c_2<RelatedQuestionContract.Presenter> {
  private RelatedQuestionFactory module;

  private Provider<ContentService> repositoryProvider;

  private Provider<SchedulerFactory> settingsProvider;

  private Provider<RelatedQuestionItemBuilder> managerProvider;

  @Override
  public RelatedQuestionContract.Presenter get() {
    return provide();
  }

  /**
   * get() is not called on these three providers here. Their order (repository, scheduler, item
   * builder) must match createPresenter's parameters.
   */
  public RelatedQuestionContract.Presenter provide() {
    return a.a.d.a(
        module.createPresenter(
            a.a.b_2.b(repositoryProvider),
            a.a.b_2.b(settingsProvider),
            a.a.b_2.b(managerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Uses only its arguments and ignores the fields, so it works with any module instance and needs
   * no factory.
   */
  public static RelatedQuestionContract.Presenter proxyProvide(RelatedQuestionFactory instance, a.a_2<ContentService> repositoryProvider, a.a_2<SchedulerFactory> settingsProvider, a.a_2<RelatedQuestionItemBuilder> managerProvider) {
    return a.a.d.a(
        instance.createPresenter(
            repositoryProvider,
            settingsProvider,
            managerProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
