package com.welrerel.feature.reportadsdialog;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the report-ads dialog presenter. Nothing is cached here, so each get() asks the module
 * again.
 */
public final class ReportAdsDialogPresenterFactory implements Factory<ReportAdsDialogContract.Presenter> {
  private final ReportAdsPresenterFactory module;

  private final Provider<ContentService> settingsProvider;

  private final Provider<SchedulerFactory> userProvider;

  public ReportAdsDialogPresenterFactory(ReportAdsPresenterFactory module, Provider<ContentService> settingsProvider, Provider<SchedulerFactory> userProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.userProvider = userProvider;
  }

  public static ReportAdsDialogPresenterFactory create(ReportAdsPresenterFactory module, Provider<ContentService> settingsProvider, Provider<SchedulerFactory> userProvider) {
    return new ReportAdsDialogPresenterFactory(module, settingsProvider, userProvider);
  }

  @Override
  public ReportAdsDialogContract.Presenter get() {
    return provide();
  }

  public ReportAdsDialogContract.Presenter provide() {
    // Each call wraps the providers in new Lazy instances, so each presenter resolves its own
    // dependencies at most once, on first use. A null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(userProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Uses the caller's Lazy values and ignores the stored providers.
   */
  public static ReportAdsDialogContract.Presenter create(ReportAdsPresenterFactory module, Lazy<ContentService> settingsProvider, Lazy<SchedulerFactory> userProvider) {
    return Preconditions.checkNotNull(module.createPresenter(settingsProvider, userProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
