/*
 * Produces the PersonalOptionContract presenter by calling PersonalOptionModule.createPresenter
 * with a content service and a scheduler factory. The Provider-taking create returns a factory
 * that builds a presenter on every get(). The Lazy-taking create returns a presenter at once from
 * handles the caller supplies. Both reject a null presenter with NullPointerException.
 */
package com.welrerel.feature.bookmark;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class BookmarkProviderFactory implements Factory<PersonalOptionContract.PresenterContract> {
  private final PersonalOptionModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  public BookmarkProviderFactory(PersonalOptionModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
  }

  public static BookmarkProviderFactory create(PersonalOptionModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider) {
    return new BookmarkProviderFactory(module, contentServiceProvider, schedulerFactoryProvider);
  }

  @Override
  public PersonalOptionContract.PresenterContract get() {
    return provide();
  }

  public PersonalOptionContract.PresenterContract provide() {
    // DoubleCheck.lazy wraps each provider, so the content service and scheduler factory are
    // fetched only on the presenter's first get() and cached in that Lazy afterwards.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PersonalOptionContract.PresenterContract create(PersonalOptionModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider) {
    // Here the caller's Lazy handles go to the module unchanged, so any caching depends on them.
    return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider, schedulerFactoryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
