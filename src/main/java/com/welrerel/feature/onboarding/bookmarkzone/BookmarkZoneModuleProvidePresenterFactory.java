/*
 * Builds the bookmark zone's BookmarkZoneContract.Presenter from a BookmarkZoneModule and
 * providers for a ContentService, a SchedulerFactory, a SignInProvider, a ZoneItemsBuilder and an
 * EventLogger. The constructor and the first create only store these providers. get() wraps each
 * in its own Lazy, so the presenter resolves a dependency, such as the sign-in provider, only when
 * it first asks for it, and reuses it through that handle afterwards. Each get() call makes five
 * new handles, so two presenters share a dependency only when the underlying provider returns the
 * same object.
 */
package com.welrerel.feature.onboarding.bookmarkzone;

import javax.inject.Provider;

import com.welrerel.app.EventLogger;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import com.welrerel.data.auth.SignInProvider;

import dagger.Lazy;

public final class BookmarkZoneModuleProvidePresenterFactory implements dagger.internal.Factory<BookmarkZoneContract.Presenter> {
  private final BookmarkZoneModule module;

  private final Provider<ContentService> contentService;

  private final Provider<SchedulerFactory> schedulerFactory;

  private final Provider<SignInProvider> signInProvider;

  private final Provider<ZoneItemsBuilder> zoneItemsBuilder;

  private final Provider<EventLogger> eventLogger;

  public BookmarkZoneModuleProvidePresenterFactory(BookmarkZoneModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<SignInProvider> signInProvider, Provider<ZoneItemsBuilder> zoneItemsBuilder, Provider<EventLogger> eventLogger) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
    this.signInProvider = signInProvider;
    this.zoneItemsBuilder = zoneItemsBuilder;
    this.eventLogger = eventLogger;
  }

  public static BookmarkZoneModuleProvidePresenterFactory create(BookmarkZoneModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<SignInProvider> signInProvider, Provider<ZoneItemsBuilder> zoneItemsBuilder, Provider<EventLogger> eventLogger) {
    return new BookmarkZoneModuleProvidePresenterFactory(module, contentService, schedulerFactory, signInProvider, zoneItemsBuilder, eventLogger);
  }

  /**
   * All five provider fields pass through dagger.internal.DoubleCheck.lazy in the order createPresenter takes them,
   * ending with eventLogger.
   */
  @Override
  public BookmarkZoneContract.Presenter get() {
    return dagger.internal.Preconditions.checkNotNull(module.createPresenter(dagger.internal.DoubleCheck.lazy(contentService), dagger.internal.DoubleCheck.lazy(schedulerFactory), dagger.internal.DoubleCheck.lazy(signInProvider), dagger.internal.DoubleCheck.lazy(zoneItemsBuilder), dagger.internal.DoubleCheck.lazy(eventLogger)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Second create overload: takes five Lazy handles and passes them in the same order to
   * createPresenter, with no factory instance. The result is null-checked as in get(), and
   * whatever caching the handles do is set by the caller who built them.
   */
  public static BookmarkZoneContract.Presenter create(BookmarkZoneModule module,
      Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory,
      Lazy<SignInProvider> signInProvider, Lazy<ZoneItemsBuilder> zoneItemsBuilder,
      Lazy<EventLogger> eventLogger) {
    return dagger.internal.Preconditions.checkNotNull(module.createPresenter(contentService, schedulerFactory, signInProvider, zoneItemsBuilder, eventLogger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
