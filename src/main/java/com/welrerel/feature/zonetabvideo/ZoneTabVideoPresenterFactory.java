/*
 * Produces the zone tab video Presenter by calling the module's createPresenter with Lazy views of
 * the content service and scheduler factory. get just forwards to provide, so every call builds a
 * new presenter unless the module itself reuses one. A null result throws a NullPointerException
 * with the fixed message.
 */
package com.welrerel.feature.zonetabvideo;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZoneTabVideoPresenterFactory implements Factory<ZoneTabVideoContract.Presenter> {
  private final ZoneTabVideoModule module;

  private final Provider<ContentService> contentService;

  private final Provider<SchedulerFactory> schedulerFactory;

  public ZoneTabVideoPresenterFactory(ZoneTabVideoModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
  }

  public static ZoneTabVideoPresenterFactory create(ZoneTabVideoModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory) {
    return new ZoneTabVideoPresenterFactory(module, contentService, schedulerFactory);
  }

  @Override
  public ZoneTabVideoContract.Presenter get() {
    return provide();
  }

  public ZoneTabVideoContract.Presenter provide() {
      // The two Providers are wrapped here rather than in the constructor. Each presenter
      // therefore gets its own memoized Lazy, and neither service is fetched until the presenter
      // first calls get.
      return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneTabVideoContract.Presenter create(ZoneTabVideoModule module,
      Lazy<ContentService> contentService,
      Lazy<SchedulerFactory> schedulerFactory) {
      // This overload needs no factory instance and skips the Provider wrapping, for callers that
      // already hold Lazy values. The null check is the same.
      return Preconditions.checkNotNull(module.createPresenter(contentService, schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
