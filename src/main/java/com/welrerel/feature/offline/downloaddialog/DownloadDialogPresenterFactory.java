/*
 * Creates the download dialog's presenter from a DownloadDialogModule and providers for a
 * ContentService and a SchedulerFactory. Each get() wraps both providers in fresh Lazy handles, so
 * the service and scheduler are resolved at most once per handle, and only when the presenter
 * first calls get() on them. Presenters from two separate get() calls never share handles. A null
 * presenter from newPresenter raises NullPointerException.
 */
package com.welrerel.feature.offline.downloaddialog;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class DownloadDialogPresenterFactory implements dagger.internal.Factory<DownloadDialogContract.Presenter> {
  private final DownloadDialogModule module;

  private final Provider<ContentService> contentService;

  private final Provider<SchedulerFactory> schedulerFactory;

  public DownloadDialogPresenterFactory(DownloadDialogModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
  }

  public static DownloadDialogPresenterFactory create(DownloadDialogModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory) {
    return new DownloadDialogPresenterFactory(module, contentService, schedulerFactory);
  }

  /**
   * Both provider fields pass through dagger.internal.DoubleCheck.lazy, contentService first, before module.newPresenter
   * is called.
   */
  @Override
  public DownloadDialogContract.Presenter get() {
    return dagger.internal.Preconditions.checkNotNull(module.newPresenter(dagger.internal.DoubleCheck.lazy(contentService), dagger.internal.DoubleCheck.lazy(schedulerFactory)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static route for callers that already hold Lazy handles. The handles reach newPresenter as
   * given, under the same null check.
   */
  public static DownloadDialogContract.Presenter create(DownloadDialogModule module, Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory) {
    return dagger.internal.Preconditions.checkNotNull(module.newPresenter(contentService, schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
