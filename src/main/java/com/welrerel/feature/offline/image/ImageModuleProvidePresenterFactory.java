/*
 * Builds a BookmarkZoneContract.Presenter for the image feature from an ImageModule and providers
 * for a ContentService, a SchedulerFactory and a ContentContract. The constructor only stores
 * these, and nothing is resolved until get() runs. get() then wraps each provider in its own Lazy,
 * so a dependency is fetched on the presenter's first request for it and reused through that
 * handle afterwards. Another get() call starts from new handles. A null presenter throws
 * NullPointerException.
 */
package com.welrerel.feature.offline.image;

import javax.inject.Provider;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import dagger.Lazy;

public final class ImageModuleProvidePresenterFactory implements dagger.internal.Factory<BookmarkZoneContract.Presenter> {
  private final ImageModule module;

  private final Provider<ContentService> contentService;

  private final Provider<SchedulerFactory> schedulerFactory;

  private final Provider<ContentContract> itemBuilder;

  public ImageModuleProvidePresenterFactory(ImageModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ContentContract> itemBuilder) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
    this.itemBuilder = itemBuilder;
  }

  public static ImageModuleProvidePresenterFactory create(ImageModule module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ContentContract> itemBuilder) {
    return new ImageModuleProvidePresenterFactory(module, contentService, schedulerFactory, itemBuilder);
  }

  /**
   * Each call passes the three provider fields through dagger.internal.DoubleCheck.lazy, in argument order, before
   * module.providePresenter runs.
   */
  @Override
  public BookmarkZoneContract.Presenter get() {
    return dagger.internal.Preconditions.checkNotNull(module.providePresenter(dagger.internal.DoubleCheck.lazy(contentService), dagger.internal.DoubleCheck.lazy(schedulerFactory), dagger.internal.DoubleCheck.lazy(itemBuilder)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes Lazy handles directly and passes them to providePresenter untouched, for callers that
   * manage laziness themselves. No factory instance is needed.
   */
  public static BookmarkZoneContract.Presenter create(ImageModule module,
      Lazy<ContentService> contentService, Lazy<SchedulerFactory> schedulerFactory,
      Lazy<ContentContract> itemBuilder) {
    return dagger.internal.Preconditions.checkNotNull(module.providePresenter(contentService, schedulerFactory, itemBuilder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
