package com.welrerel.feature.topiccomment;

import javax.inject.Provider;

import a.a_2;
import a.a.b_2;
import a.a.c_2;
import a.a.d;
import com.welrerel.data.ContentCache;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

/**
 * Supplies the topic comment presenter. providePresenter takes the config, settings and content
 * cache providers in that order.
 */
public final class TopicCommentModule_ProvideDelegateFactory implements c_2<TopicCommentContract.Presenter> {
  private  TopicCommentModule module;

  private  Provider<ContentService> configProvider;

  private  Provider<SchedulerFactory> settingsProvider;

  private  Provider<ContentCache> accountProvider;

  @Override
  public Object b() {
    return provide();
  }

  public TopicCommentContract.Presenter provide() {
    return d.a(
        module.providePresenter(b_2.b(configProvider), b_2.b(settingsProvider), b_2.b(accountProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create builds the presenter straight away from the given a_2 handles and returns it, not a
   * factory instance.
   */
  public static TopicCommentContract.Presenter create(TopicCommentModule module, a_2<ContentService> configProvider, a_2<SchedulerFactory> settingsProvider, a_2<ContentCache> accountProvider) {
    return d.a(
        module.providePresenter(configProvider, settingsProvider, accountProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
