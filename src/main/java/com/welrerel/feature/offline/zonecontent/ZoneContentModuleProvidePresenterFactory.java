/*
 * Assembles the ZoneContentPresenter from a ZoneContentModule and providers for a ContentService,
 * a SchedulerFactory and a ZoneContentItemBuilder. get() converts each provider into a Lazy before
 * calling providePresenter. This defers resolving each dependency until the presenter first uses
 * it, then keeps it inside that Lazy. Presenters from separate get() calls get separate handles,
 * so they share instances only if the underlying providers do.
 */
package com.welrerel.feature.offline.zonecontent;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class ZoneContentModuleProvidePresenterFactory implements dagger.internal.Factory<ZoneContentContract.ZoneContentPresenter> {
  private final ZoneContentModule module;

  private final Provider<ContentService> contentService;

  private final Provider<SchedulerFactory> schedulerFactory;

  private final Provider<ZoneContentItemBuilder> itemBuilder;

  public ZoneContentModuleProvidePresenterFactory(ZoneContentModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ZoneContentItemBuilder> itemBuilder) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
    this.itemBuilder = itemBuilder;
  }

  public static ZoneContentModuleProvidePresenterFactory create(ZoneContentModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ZoneContentItemBuilder> itemBuilder) {
    return new ZoneContentModuleProvidePresenterFactory(module, contentService, schedulerFactory, itemBuilder);
  }

  /**
   * Each call passes the three provider fields through dagger.internal.DoubleCheck.lazy, in argument order, before
   * module.providePresenter runs.
   */
  @Override
  public ZoneContentContract.ZoneContentPresenter get() {
    return dagger.internal.Preconditions.checkNotNull(module.providePresenter(dagger.internal.DoubleCheck.lazy(contentService), dagger.internal.DoubleCheck.lazy(schedulerFactory), dagger.internal.DoubleCheck.lazy(itemBuilder)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry for callers that already have Lazy handles. The handles go to providePresenter
   * unchanged, and the presenter is null-checked the same way as in get().
   */
  public static ZoneContentContract.ZoneContentPresenter create(ZoneContentModule module,
      Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory,
      Lazy<ZoneContentItemBuilder> itemBuilder) {
    return dagger.internal.Preconditions.checkNotNull(module.providePresenter(contentService, schedulerFactory, itemBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
