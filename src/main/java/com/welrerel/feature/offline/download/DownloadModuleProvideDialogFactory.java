/*
 * Builds the download screen's presenter from an OfflineDownloadModule plus providers for a
 * ContentService, a SchedulerFactory and an OfflineDownloadItemBuilder. The instance path stores
 * the providers, and get() turns them into Lazy handles, so none of the three dependencies is
 * resolved until the presenter first asks for it. The static create overload skips the providers
 * and forwards ready-made Lazy handles to the same module method. Both paths reject a null
 * presenter with a NullPointerException.
 */
package com.welrerel.feature.offline.download;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class DownloadModuleProvideDialogFactory implements dagger.internal.Factory<OfflineDownloadContract.Presenter> {
  private final OfflineDownloadModule module;

  private final Provider<ContentService> contentService;

  private final Provider<SchedulerFactory> schedulerFactory;

  private final Provider<OfflineDownloadItemBuilder> itemBuilder;

  public DownloadModuleProvideDialogFactory(OfflineDownloadModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<OfflineDownloadItemBuilder> itemBuilder) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
    this.itemBuilder = itemBuilder;
  }

  public static DownloadModuleProvideDialogFactory create(OfflineDownloadModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<OfflineDownloadItemBuilder> itemBuilder) {
    return new DownloadModuleProvideDialogFactory(module, contentService, schedulerFactory, itemBuilder);
  }

  /**
   * Each call passes the three provider fields through dagger.internal.DoubleCheck.lazy, in argument order, before
   * module.createPresenter runs.
   */
  @Override
  public OfflineDownloadContract.Presenter get() {
    return dagger.internal.Preconditions.checkNotNull(module.createPresenter(dagger.internal.DoubleCheck.lazy(contentService), dagger.internal.DoubleCheck.lazy(schedulerFactory), dagger.internal.DoubleCheck.lazy(itemBuilder)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Lets a caller that already holds Lazy handles build a presenter without a factory instance.
   * The handles reach createPresenter unchanged, so any sharing or caching between them is set by
   * the caller.
   */
  public static OfflineDownloadContract.Presenter create(OfflineDownloadModule module, Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory, Lazy<OfflineDownloadItemBuilder> itemBuilder) {
    return dagger.internal.Preconditions.checkNotNull(module.createPresenter(contentService, schedulerFactory, itemBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
