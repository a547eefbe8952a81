/*
 * Supplies the report dialog presenter to the injection graph by calling
 * ReportDialogModule.createPresenter with lazily resolved content service and scheduler factory.
 * The create overload that takes Provider arguments only builds this factory. get delegates to
 * provide, which asks the module for a presenter on each call.
 */
package com.welrerel.feature.reportdialog;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReportDialogPresenterFactory implements Factory<ReportDialogContract.ReportDialogPresenter> {
  private final ReportDialogModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public ReportDialogPresenterFactory(ReportDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  public static ReportDialogPresenterFactory create(ReportDialogModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new ReportDialogPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public ReportDialogContract.ReportDialogPresenter get() {
    return provide();
  }

  public ReportDialogContract.ReportDialogPresenter provide() {
    // Wrapping the providers in DoubleCheck.lazy means neither dependency is obtained until first
    // use, and each wrapper returns that same instance afterwards. checkNotNull turns a null from
    // the module into a NullPointerException with the given message.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same null check, but for callers that already hold Lazy values, so no wrappers are built here.
   */
  public static ReportDialogContract.ReportDialogPresenter create(ReportDialogModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
    return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
