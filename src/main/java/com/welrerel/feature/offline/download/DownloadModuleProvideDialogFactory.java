package com.welrerel.feature.offline.download;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import a.a_2;

public final class DownloadModuleProvideDialogFactory implements a.a.c_2<OfflineDownloadContract.Presenter> {
  private OfflineDownloadModule module;

  private Provider<ContentService> contentService;

  private Provider<SchedulerFactory> schedulerFactory;

  private Provider<OfflineDownloadItemBuilder> itemBuilder;

  /**
   * Each call passes the three provider fields through a.a.b_2.b, in argument order, before
   * module.createPresenter runs.
   */
  @Override
  public OfflineDownloadContract.Presenter get() {
    return a.a.d.a(module.createPresenter(a.a.b_2.b(contentService), a.a.b_2.b(schedulerFactory), a.a.b_2.b(itemBuilder)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a presenter rather than a factory, and passes the three arguments to createPresenter
   * unchanged.
   */
  public static OfflineDownloadContract.Presenter create(OfflineDownloadModule module, a_2<ContentService> contentService, a_2<SchedulerFactory> schedulerFactory, a_2<OfflineDownloadItemBuilder> itemBuilder) {
    return a.a.d.a(module.createPresenter(contentService, schedulerFactory, itemBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
