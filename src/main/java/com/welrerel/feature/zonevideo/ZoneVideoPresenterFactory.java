/*
 * Creates the zone video Presenter via the module's newPresenter, passing the content service and
 * scheduler factory as Lazy values. There are two routes: a factory instance from create(module,
 * providers) whose get wraps the stored Providers, and a static create that takes Lazy values
 * directly. Both throw a NullPointerException with the fixed message if the module returns null.
 */
package com.welrerel.feature.zonevideo;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZoneVideoPresenterFactory implements Factory<ZoneVideoContract.Presenter> {
  private final ZoneVideoModule module;

  private final Provider<ContentService> contentService;

  private final Provider<SchedulerFactory> schedulerFactory;

  public ZoneVideoPresenterFactory(ZoneVideoModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
  }

  public static ZoneVideoPresenterFactory create(ZoneVideoModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory) {
    return new ZoneVideoPresenterFactory(module, contentService, schedulerFactory);
  }

  @Override
  public ZoneVideoContract.Presenter get() {
    return provide();
  }

  public ZoneVideoContract.Presenter provide() {
      // A fresh DoubleCheck wrapper per call means the Providers are asked lazily and at most once
      // per presenter, not once per factory.
      return Preconditions.checkNotNull(module.newPresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneVideoContract.Presenter create(ZoneVideoModule module,
      Lazy<ContentService> contentService,
      Lazy<SchedulerFactory> schedulerFactory) {
      // The two create overloads differ only in taking Provider or Lazy arguments, yet one returns
      // a factory and the other a finished presenter.
      return Preconditions.checkNotNull(module.newPresenter(contentService, schedulerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
