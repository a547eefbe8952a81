/*
 * Builds the report-ads dialog presenter for dependency injection by handing
 * ReportAdsPresenterFactory.createPresenter lazy wrappers around the content service and scheduler
 * factory providers. The instance path (get, then provide) wraps the stored providers itself. The
 * static create overload takes Lazy values the caller already holds. Both paths throw
 * NullPointerException if the module returns null.
 */
package com.welrerel.feature.reportadsdialog;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReportAdsDialogPresenterFactory implements Factory<ReportAdsDialogContract.Presenter> {
  private final ReportAdsPresenterFactory module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public ReportAdsDialogPresenterFactory(ReportAdsPresenterFactory module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  public static ReportAdsDialogPresenterFactory create(ReportAdsPresenterFactory module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new ReportAdsDialogPresenterFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public ReportAdsDialogContract.Presenter get() {
    return provide();
  }

  public ReportAdsDialogContract.Presenter provide() {
    // DoubleCheck.lazy defers each provider's get until the value is first requested and then
    // reuses that one instance. A fresh pair of wrappers is made on every call, so separate
    // presenters never share a wrapper.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ReportAdsDialogContract.Presenter create(ReportAdsPresenterFactory module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
    return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
