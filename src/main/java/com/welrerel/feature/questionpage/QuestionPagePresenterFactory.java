package com.welrerel.feature.questionpage;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

/**
 * get() only delegates to provide(), and no result is stored, so every call asks the module for a
 * presenter again.
 */
public final class QuestionPagePresenterFactory implements a.a.c_2<QuestionPageContract.Presenter> {
  private QuestionPageModule module;

  private Provider<ContentService> repositoryProvider;

  private Provider<SchedulerFactory> settingsProvider;

  @Override
  public QuestionPageContract.Presenter get() {
    return provide();
  }

  public QuestionPageContract.Presenter provide() {
    return a.a.d.a(
        module.createPresenter(
            a.a.b_2.b(repositoryProvider),
            a.a.b_2.b(settingsProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Reads only its arguments, never this class's fields, so a presenter can be built from any
   * module instance without creating this factory.
   */
  public static QuestionPageContract.Presenter proxyProvide(QuestionPageModule instance, a.a_2<ContentService> repositoryProvider, a.a_2<SchedulerFactory> settingsProvider) {
    return a.a.d.a(
        instance.createPresenter(
            repositoryProvider,
            settingsProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
