package com.welrerel.feature.feedbackdialog;

import a.a_2;
import a.a.b_2;
import a.a.c_2;
import a.a.d;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class FeedbackDialogModule_ProvidePresenterFactory implements c_2<FeedbackDialogContract.Presenter> {
  private FeedbackPresenterProvider module;

  private Provider<ContentService> contentServiceProvider;

  private Provider<SchedulerFactory> schedulerFactoryProvider;

  @Override
  public FeedbackDialogContract.Presenter get() {
    return provide();
  }

  /**
   * Each call asks the module for a new presenter; nothing is cached in this factory.
   */
  public FeedbackDialogContract.Presenter provide() {
    return d.a(module.createPresenter(b_2.b(contentServiceProvider), b_2.b(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }
  /**
   * Builds the same way as provide() for callers already holding the wrappers. Keep the argument
   * order identical: content service before scheduler factory.
   */
  public static FeedbackDialogContract.Presenter providePresenter(FeedbackPresenterProvider module, a_2<ContentService> contentServiceProvider, a_2<SchedulerFactory> schedulerFactoryProvider) {
    return d.a(module.createPresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
