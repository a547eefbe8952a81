/*
 * Supplies the question page presenter from QuestionPageModule.createPresenter, giving the module
 * lazy handles to the content service and the scheduler factory rather than built objects. get()
 * delegates to provide(), and proxyProvide runs the same module call for callers that already hold
 * dagger.Lazy values. A null from the module becomes a NullPointerException in both paths.
 */
package com.welrerel.feature.questionpage;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class QuestionPagePresenterFactory implements dagger.internal.Factory<QuestionPageContract.Presenter> {
  private final QuestionPageModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public QuestionPagePresenterFactory(QuestionPageModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  public static QuestionPagePresenterFactory create(QuestionPageModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new QuestionPagePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public QuestionPageContract.Presenter get() {
    return provide();
  }

  /**
   * Each call wraps both providers in fresh DoubleCheck lazies and resolves neither. A presenter
   * built here triggers contentServiceProvider.get() at most once, on its own first get() of that
   * handle.
   */
  public QuestionPageContract.Presenter provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.createPresenter(
            dagger.internal.DoubleCheck.lazy(contentServiceProvider),
            dagger.internal.DoubleCheck.lazy(schedulerFactoryProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Passes the given Lazy objects through unwrapped, so whatever resolving or caching they already
   * do is kept as is.
   */
  public static QuestionPageContract.Presenter proxyProvide(QuestionPageModule instance, dagger.Lazy<ContentService> contentServiceProvider, dagger.Lazy<SchedulerFactory> schedulerFactoryProvider) {
    return dagger.internal.Preconditions.checkNotNull(
        instance.createPresenter(
            contentServiceProvider,
            schedulerFactoryProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
