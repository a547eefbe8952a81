package com.welrerel.feature.reportdialog;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the report dialog presenter with no caching: each get() yields whatever the module
 * returns on that call.
 */
public final class ReportDialogPresenterFactory implements Factory<ReportDialogContract.ReportDialogPresenter> {
  private final ReportDialogModule module;

  private final Provider<ContentService> settingsProvider;

  private final Provider<SchedulerFactory> userProvider;

  public ReportDialogPresenterFactory(ReportDialogModule module, Provider<ContentService> settingsProvider, Provider<SchedulerFactory> userProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.userProvider = userProvider;
  }

  public static ReportDialogPresenterFactory create(ReportDialogModule module, Provider<ContentService> settingsProvider, Provider<SchedulerFactory> userProvider) {
    return new ReportDialogPresenterFactory(module, settingsProvider, userProvider);
  }

  @Override
  public ReportDialogContract.ReportDialogPresenter get() {
    return provide();
  }

  public ReportDialogContract.ReportDialogPresenter provide() {
    // New Lazy wrappers on each call, so dependencies resolve once per presenter, at first use
    // rather than here.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(userProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns the presenter itself, built from caller-owned Lazy values.
   */
  public static ReportDialogContract.ReportDialogPresenter create(ReportDialogModule module, Lazy<ContentService> settingsProvider, Lazy<SchedulerFactory> userProvider) {
    return Preconditions.checkNotNull(module.createPresenter(settingsProvider, userProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
