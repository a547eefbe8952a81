package com.welrerel.feature.zonetabcontent;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the bookmark-zone presenter from the module. Its services are passed to the module
 * lazily.
 */
public final class ZoneTabContentPresenterFactory implements Factory<BookmarkZoneContract.Presenter> {
  private ZoneTabContentComponentModule module;

  private Provider<ContentService> contentService;

  private Provider<SchedulerFactory> schedulerFactory;

  @Override
  public BookmarkZoneContract.Presenter get() {
    return provide();
  }

  public BookmarkZoneContract.Presenter provide() {
      // DoubleCheck.lazy wraps each provider so its get() runs only when the presenter first asks
      // for it. That first instance is then reused by the same Lazy.
      return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static variant for callers that already hold Lazy handles. It applies the same null check
   * without creating a factory.
   */
  public static BookmarkZoneContract.Presenter create(ZoneTabContentComponentModule module,
      Lazy<ContentService> contentService,
      Lazy<SchedulerFactory> schedulerFactory) {
      return Preconditions.checkNotNull(module.providePresenter(contentService, schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
