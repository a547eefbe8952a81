package com.welrerel.feature.event;

import a.a_2;
import a.a.b_2;
import a.a.c_2;
import a.a.d;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class EventModule_ProvidePresenterFactory implements c_2<EventContract.TabPresenter> {
  private EventFactory module;

  private Provider<ContentService> contentServiceProvider;

  private Provider<SchedulerFactory> schedulerFactoryProvider;

  @Override
  public EventContract.TabPresenter get() {
    return provide();
  }

  public EventContract.TabPresenter provide() {
    return d.a(module.createPresenter(b_2.b(contentServiceProvider), b_2.b(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }
  /**
   * Static path for callers that already hold the module and wrappers. Arguments go to
   * createPresenter in the same order as in provide(): content service first, then scheduler
   * factory.
   */
  public static EventContract.TabPresenter providePresenter(EventFactory module, a_2<ContentService> contentServiceProvider, a_2<SchedulerFactory> schedulerFactoryProvider) {
    return d.a(module.createPresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
