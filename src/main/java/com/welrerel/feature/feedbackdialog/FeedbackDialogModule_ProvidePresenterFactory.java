/*
 * Produces a FeedbackDialogContract.Presenter by asking FeedbackPresenterProvider.createPresenter
 * for one and handing it Lazy wrappers around the content service and scheduler factory. provide()
 * builds the wrappers from the stored providers, while providePresenter takes Lazy values from the
 * caller. Both paths throw a NullPointerException when the module returns null.
 */
package com.welrerel.feature.feedbackdialog;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class FeedbackDialogModule_ProvidePresenterFactory implements Factory<FeedbackDialogContract.Presenter> {
  /**
   * Module whose createPresenter does the actual construction; it is held for the factory's whole
   * lifetime.
   */
  private final FeedbackPresenterProvider module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public FeedbackDialogModule_ProvidePresenterFactory(FeedbackPresenterProvider module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  public static FeedbackDialogModule_ProvidePresenterFactory create(FeedbackPresenterProvider module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new FeedbackDialogModule_ProvidePresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public FeedbackDialogContract.Presenter get() {
    return provide();
  }

  public FeedbackDialogContract.Presenter provide() {
    // Each DoubleCheck.lazy wrapper calls its provider's get() on first use and then returns the
    // same value. A presenter that never touches the content service therefore never causes it to
    // be created.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }
  /**
   * Static path for callers that already hold Lazy handles; it skips the wrapping and applies only
   * the null check.
   */
  public static FeedbackDialogContract.Presenter providePresenter(FeedbackPresenterProvider module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
    return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
