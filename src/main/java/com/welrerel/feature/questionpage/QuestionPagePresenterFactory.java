package com.welrerel.feature.questionpage;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

/**
 * get() only delegates to provide(), and no result is stored, so every call asks the module for a
 * presenter again.
 */
public final class QuestionPagePresenterFactory implements dagger.internal.Factory<QuestionPageContract.Presenter> {
  private final QuestionPageModule module;

  private final Provider<ContentService> repositoryProvider;

  private final Provider<SchedulerFactory> settingsProvider;

  public QuestionPagePresenterFactory(QuestionPageModule module, Provider<ContentService> repositoryProvider, Provider<SchedulerFactory> settingsProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
  }

  public static QuestionPagePresenterFactory create(QuestionPageModule module, Provider<ContentService> repositoryProvider, Provider<SchedulerFactory> settingsProvider) {
    return new QuestionPagePresenterFactory(module, repositoryProvider, settingsProvider);
  }

  @Override
  public QuestionPageContract.Presenter get() {
    return provide();
  }

  public QuestionPageContract.Presenter provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.createPresenter(
            dagger.internal.DoubleCheck.lazy(repositoryProvider),
            dagger.internal.DoubleCheck.lazy(settingsProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Reads only its arguments, never this class's fields, so a presenter can be built from any
   * module instance without creating this factory.
   */
  public static QuestionPageContract.Presenter proxyProvide(QuestionPageModule instance, dagger.Lazy<ContentService> repositoryProvider, dagger.Lazy<SchedulerFactory> settingsProvider) {
    return dagger.internal.Preconditions.checkNotNull(
        instance.createPresenter(
            repositoryProvider,
            settingsProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
