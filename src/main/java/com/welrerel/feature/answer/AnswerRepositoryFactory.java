/*
 * Dagger factory that builds the answer presenter through AnswerComponentFactory.createPresenter.
 * get() wraps all four providers (content service, scheduler factory, content cache and item
 * builder) in DoubleCheck.lazy, so the presenter can defer each until first use and then reuse it.
 * The static createAnswerRepository takes Lazy handles that are already built and skips the
 * wrapping. Both paths throw if the module returns null.
 */
package com.welrerel.feature.answer;

import com.welrerel.data.ContentCache;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnswerRepositoryFactory implements Factory<AnswerContract.Presenter> {
  private final AnswerComponentFactory module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  private final Provider<ContentCache> cacheProvider;

  /**
   * Because AnswerCacheFactory is a Factory of AnswerItemBuilder, and so a Provider of it, that
   * factory fits here.
   */
  private final Provider<AnswerItemBuilder> answerFactory;

  public AnswerRepositoryFactory(AnswerComponentFactory module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> cacheProvider, Provider<AnswerItemBuilder> answerFactory) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.cacheProvider = cacheProvider;
    this.answerFactory = answerFactory;
  }

  public static AnswerRepositoryFactory create(AnswerComponentFactory module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> cacheProvider, Provider<AnswerItemBuilder> answerFactory) {
    return new AnswerRepositoryFactory(module, contentServiceProvider, schedulerFactoryProvider, cacheProvider, answerFactory);
  }

  @Override
  public AnswerContract.Presenter get() {
    // The wrapping happens at each presenter creation, so two get() calls give two presenters
    // whose Lazy handles need not share instances.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(cacheProvider), DoubleCheck.lazy(answerFactory)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The caller's Lazy objects pass through unchanged, so any sharing between presenters is up to
   * the caller.
   */
  public static AnswerContract.Presenter createAnswerRepository(AnswerComponentFactory module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<ContentCache> cacheProvider, Lazy<AnswerItemBuilder> answerFactory) {
    return Preconditions.checkNotNull(module.createPresenter(contentServiceProvider, schedulerFactoryProvider, cacheProvider, answerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
