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

  private final Provider<ContentService> prefsProvider;

  private final Provider<SchedulerFactory> settingsProvider;

  private final Provider<ContentCache> cacheProvider;

  private final Provider<AnswerItemBuilder> answerFactory;

  public AnswerRepositoryFactory(AnswerComponentFactory module, Provider<ContentService> prefsProvider, Provider<SchedulerFactory> settingsProvider, Provider<ContentCache> cacheProvider, Provider<AnswerItemBuilder> answerFactory) {
    this.module = module;
    this.prefsProvider = prefsProvider;
    this.settingsProvider = settingsProvider;
    this.cacheProvider = cacheProvider;
    this.answerFactory = answerFactory;
  }

  public static AnswerRepositoryFactory create(AnswerComponentFactory module, Provider<ContentService> prefsProvider, Provider<SchedulerFactory> settingsProvider, Provider<ContentCache> cacheProvider, Provider<AnswerItemBuilder> answerFactory) {
    return new AnswerRepositoryFactory(module, prefsProvider, settingsProvider, cacheProvider, answerFactory);
  }

  @Override
  public AnswerContract.Presenter get() {
    // All four dependencies reach the presenter as Lazies created per call, so none is resolved
    // until the presenter calls get(). A null presenter throws.
    return Preconditions.checkNotNull(module.createPresenter(DoubleCheck.lazy(prefsProvider), DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(cacheProvider), DoubleCheck.lazy(answerFactory)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same contract for callers already holding Lazies. No provider is touched here.
   */
  public static AnswerContract.Presenter createAnswerRepository(AnswerComponentFactory module, Lazy<ContentService> prefsProvider, Lazy<SchedulerFactory> settingsProvider, Lazy<ContentCache> cacheProvider, Lazy<AnswerItemBuilder> answerFactory) {
    return Preconditions.checkNotNull(module.createPresenter(prefsProvider, settingsProvider, cacheProvider, answerFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
