/*
 * Supplies the news presenter by calling createPresenter on a NewsPresenterFactory module with
 * lazy wrappers around the content service, the scheduler factory and the server time provider.
 * The static createNewsPresenter returns a new factory instance rather than a presenter, unlike
 * the same-named static methods in the other factories here. Calling get or provideNewsPresenter
 * on that instance then builds the presenter.
 */
package com.welrerel.feature.news;

import com.welrerel.data.device.ServerTimeProvider;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NewsPresenterFactory2 implements Factory<NewsContract.Presenter> {
  private final NewsPresenterFactory module;
  private final Provider<ContentService> contentService;
  private final Provider<SchedulerFactory> schedulerFactory;
  private final Provider<ServerTimeProvider> serverTimeProvider;

  @Override
  public NewsContract.Presenter get() {
    return provideNewsPresenter();
  }

  public NewsPresenterFactory2(
      NewsPresenterFactory module,
      Provider<ContentService> contentService,
      Provider<SchedulerFactory> schedulerFactory,
      Provider<ServerTimeProvider> serverTimeProvider) {
    this.module = module;
    this.contentService = contentService;
    this.schedulerFactory = schedulerFactory;
    this.serverTimeProvider = serverTimeProvider;
  }

  public NewsContract.Presenter provideNewsPresenter() {
    // None of the three providers is invoked here; each DoubleCheck.lazy calls get only once the
    // presenter first reads it. A null presenter throws NullPointerException.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentService), DoubleCheck.lazy(schedulerFactory), DoubleCheck.lazy(serverTimeProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NewsPresenterFactory2 createNewsPresenter(NewsPresenterFactory module, Provider<ContentService> contentService, Provider<SchedulerFactory> schedulerFactory, Provider<ServerTimeProvider> serverTimeProvider) {
    return new NewsPresenterFactory2(module, contentService, schedulerFactory, serverTimeProvider);
  }
}
