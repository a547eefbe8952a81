/*
 * Produces the topic comment presenter from ContentService, SchedulerFactory and ContentCache,
 * each passed to the module as a Lazy handle. The instance path stores Providers and wraps each
 * with DoubleCheck.lazy whenever provide() runs. The static create overload with Lazy parameters
 * builds a presenter immediately from caller-held handles. A null presenter from either path
 * throws NullPointerException.
 */
package com.welrerel.feature.topiccomment;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.data.ContentCache;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

public final class TopicCommentModule_ProvideDelegateFactory implements Factory<TopicCommentContract.Presenter> {
  private final TopicCommentModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  private final Provider<ContentCache> dataCacheProvider;

  public TopicCommentModule_ProvideDelegateFactory(TopicCommentModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> dataCacheProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.dataCacheProvider = dataCacheProvider;
  }

  /**
   * This returns a factory, not a presenter. It is chosen over the Lazy-typed create purely by
   * argument types.
   */
  public static TopicCommentModule_ProvideDelegateFactory create(TopicCommentModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<ContentCache> dataCacheProvider) {
    return new TopicCommentModule_ProvideDelegateFactory(module, contentServiceProvider, schedulerFactoryProvider, dataCacheProvider);
  }

  @Override
  public TopicCommentContract.Presenter get() {
    return provide();
  }

  /**
   * New wrappers are made per call, so each presenter fetches each dependency from its Provider at
   * most once, on its first get(). Separate presenters never share those wrappers.
   */
  public TopicCommentContract.Presenter provide() {
    return Preconditions.checkNotNull(
        module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(dataCacheProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create builds the presenter straight away from the given Lazy handles and returns it, not a
   * factory instance.
   */
  public static TopicCommentContract.Presenter create(TopicCommentModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<ContentCache> dataCacheProvider) {
    return Preconditions.checkNotNull(
        module.providePresenter(contentServiceProvider, schedulerFactoryProvider, dataCacheProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
