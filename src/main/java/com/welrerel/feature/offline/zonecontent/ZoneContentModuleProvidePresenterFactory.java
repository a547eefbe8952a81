package com.welrerel.feature.offline.zonecontent;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import a.a_2;

public final class ZoneContentModuleProvidePresenterFactory implements a.a.c_2<ZoneContentContract.Presenter> {
  private ZoneContentModule module;

  private Provider<ContentService> contentService;

  private Provider<SchedulerFactory> schedulerFactory;

  private Provider<ZoneContentItemBuilder> itemBuilder;

  /**
   * Each call passes the three provider fields through a.a.b_2.b, in argument order, before
   * module.providePresenter runs.
   */
  @Override
  public ZoneContentContract.Presenter get() {
    return a.a.d.a(module.providePresenter(a.a.b_2.b(contentService), a.a.b_2.b(schedulerFactory), a.a.b_2.b(itemBuilder)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a presenter rather than a factory, and passes the three arguments to providePresenter
   * unchanged.
   */
  public static ZoneContentContract.Presenter create(ZoneContentModule module,
      a_2<ContentService> contentService, a_2<SchedulerFactory> schedulerFactory,
      a_2<ZoneContentItemBuilder> itemBuilder) {
    return a.a.d.a(module.providePresenter(contentService, schedulerFactory, itemBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
