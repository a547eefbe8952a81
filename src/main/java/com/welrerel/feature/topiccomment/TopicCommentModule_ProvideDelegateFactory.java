package com.welrerel.feature.topiccomment;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.data.ContentCache;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

/**
 * Supplies the topic comment presenter. providePresenter takes the config, settings and content
 * cache providers in that order.
 */
public final class TopicCommentModule_ProvideDelegateFactory implements Factory<TopicCommentContract.Presenter> {
  private final TopicCommentModule module;

  private final Provider<ContentService> configProvider;

  private final Provider<SchedulerFactory> settingsProvider;

  private final Provider<ContentCache> accountProvider;

  public TopicCommentModule_ProvideDelegateFactory(TopicCommentModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider, Provider<ContentCache> accountProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
    this.accountProvider = accountProvider;
  }

  public static TopicCommentModule_ProvideDelegateFactory create(TopicCommentModule module, Provider<ContentService> configProvider, Provider<SchedulerFactory> settingsProvider, Provider<ContentCache> accountProvider) {
    return new TopicCommentModule_ProvideDelegateFactory(module, configProvider, settingsProvider, accountProvider);
  }

  @Override
  public TopicCommentContract.Presenter get() {
    return provide();
  }

  public TopicCommentContract.Presenter provide() {
    return Preconditions.checkNotNull(
        module.providePresenter(DoubleCheck.lazy(configProvider), DoubleCheck.lazy(settingsProvider), DoubleCheck.lazy(accountProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create builds the presenter straight away from the given Lazy handles and returns it, not a
   * factory instance.
   */
  public static TopicCommentContract.Presenter create(TopicCommentModule module, Lazy<ContentService> configProvider, Lazy<SchedulerFactory> settingsProvider, Lazy<ContentCache> accountProvider) {
    return Preconditions.checkNotNull(
        module.providePresenter(configProvider, settingsProvider, accountProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
