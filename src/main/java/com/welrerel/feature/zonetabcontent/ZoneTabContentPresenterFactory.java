/*
 * Builds the zone tab content Presenter through the module's providePresenter, which receives the
 * content service and scheduler factory as Lazy values rather than live instances. There are two
 * paths. The instance path stores Providers and wraps them in each provide call. The static create
 * overload takes ready-made Lazy values for callers that already hold them. Both paths turn a null
 * presenter into a NullPointerException with the fixed message.
 */
package com.welrerel.feature.zonetabcontent;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZoneTabContentPresenterFactory implements Factory<ZoneTabContentContract.Presenter> {
  private final ZoneTabContentComponentModule module;

  /**
   * Kept as a Provider and only wrapped inside provide, so building this factory never requests a
   * ContentService.
   */
  private final Provider<ContentService> contentService;

  private final Provider<SchedulerFactory> schedulerFactory;

  public ZoneTabContentPresenterFactory(ZoneTabContentComponentModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
  }

  public static ZoneTabContentPresenterFactory create(ZoneTabContentComponentModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory) {
    return new ZoneTabContentPresenterFactory(module, contentService, schedulerFactory);
  }

  @Override
  public ZoneTabContentContract.Presenter get() {
    return provide();
  }

  public ZoneTabContentContract.Presenter provide() {
      // DoubleCheck.lazy makes a new memoizing wrapper on every call, so each presenter gets its
      // own Lazy. Within one presenter each Provider is asked at most once, but two presenters may
      // each ask it separately.
      return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneTabContentContract.Presenter create(ZoneTabContentComponentModule module,
      Lazy<ContentService> contentService,
      Lazy<SchedulerFactory> schedulerFactory) {
      return Preconditions.checkNotNull(module.providePresenter(contentService, schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
