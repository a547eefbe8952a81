package com.welrerel.feature.offline.downloaddialog;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import a.a_2;

public final class DownloadDialogPresenterFactory implements a.a.c_2<DownloadDialogContract.Presenter> {
  private DownloadDialogModule module;

  private Provider<ContentService> contentService;

  private Provider<SchedulerFactory> schedulerFactory;

  /**
   * Both provider fields pass through a.a.b_2.b, contentService first, before module.newPresenter
   * is called.
   */
  @Override
  public DownloadDialogContract.Presenter get() {
    return a.a.d.a(module.newPresenter(a.a.b_2.b(contentService), a.a.b_2.b(schedulerFactory)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns the presenter itself and hands both arguments to newPresenter unchanged.
   */
  public static DownloadDialogContract.Presenter create(DownloadDialogModule module, a_2<ContentService> contentService, a_2<SchedulerFactory> schedulerFactory) {
    return a.a.d.a(module.newPresenter(contentService, schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
