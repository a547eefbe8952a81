package com.welrerel.feature.onboarding.bookmarkzone;

import javax.inject.Provider;

import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.auth.SignInProvider;

import a.a_2;

public final class BookmarkZoneModuleProvidePresenterFactory implements a.a.c_2<BookmarkZoneContract.Presenter> {
  private BookmarkZoneModule module;

  private Provider<ContentService> contentService;

  private Provider<SchedulerFactory> schedulerFactory;

  private Provider<SignInProvider> signInProvider;

  private Provider<ZoneItemsBuilder> zoneItemsBuilder;

  private Provider<EventLogger> eventLogger;

  /**
   * All five provider fields pass through a.a.b_2.b in the order createPresenter takes them,
   * ending with eventLogger.
   */
  @Override
  public BookmarkZoneContract.Presenter get() {
    return a.a.d.a(module.createPresenter(a.a.b_2.b(contentService), a.a.b_2.b(schedulerFactory), a.a.b_2.b(signInProvider), a.a.b_2.b(zoneItemsBuilder), a.a.b_2.b(eventLogger)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a presenter rather than a factory, and hands the five arguments to createPresenter
   * exactly as received.
   */
  public static BookmarkZoneContract.Presenter create(BookmarkZoneModule module,
      a_2<ContentService> contentService, a_2<SchedulerFactory> schedulerFactory,
      a_2<SignInProvider> signInProvider, a_2<ZoneItemsBuilder> zoneItemsBuilder,
      a_2<EventLogger> eventLogger) {
    return a.a.d.a(module.createPresenter(contentService, schedulerFactory, signInProvider, zoneItemsBuilder, eventLogger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
