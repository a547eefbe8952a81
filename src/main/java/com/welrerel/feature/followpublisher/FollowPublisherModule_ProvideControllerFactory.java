/*
 * Creates a FollowPublisherContract.Presenter through FollowPublisherModule.providePresenter,
 * passing Lazy handles to the content service, the scheduler factory and the item builder. The
 * instance path wraps the three stored providers on each provide(), while the static path accepts
 * Lazy values directly. Either way, a null presenter becomes a NullPointerException.
 */
package com.welrerel.feature.followpublisher;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class FollowPublisherModule_ProvideControllerFactory implements Factory<FollowPublisherContract.Presenter> {
  private final FollowPublisherModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  private final Provider<FollowPublisherItemBuilder> itemBuilderProvider;

  public FollowPublisherModule_ProvideControllerFactory(FollowPublisherModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<FollowPublisherItemBuilder> itemBuilderProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.itemBuilderProvider = itemBuilderProvider;
  }

  public static FollowPublisherModule_ProvideControllerFactory create(FollowPublisherModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<FollowPublisherItemBuilder> itemBuilderProvider) {
    return new FollowPublisherModule_ProvideControllerFactory(module, contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider);
  }

  @Override
  public FollowPublisherContract.Presenter get() {
    return provide();
  }

  public FollowPublisherContract.Presenter provide() {
    // Wrapping happens inside provide(), so a value cached by these Lazy handles is reached
    // through the presenter that receives them. Whether two presenters share one service depends
    // on the providers themselves. Each handle calls its provider at most once, on first get().
    return Preconditions.checkNotNull(module.providePresenter(DoubleCheck.lazy(contentServiceProvider), DoubleCheck.lazy(schedulerFactoryProvider), DoubleCheck.lazy(itemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }
  /**
   * Static variant for callers that already hold Lazy values; it performs only the module call and
   * the null check.
   */
  public static FollowPublisherContract.Presenter providePresenter(FollowPublisherModule module, Lazy<ContentService> contentServiceProvider, Lazy<SchedulerFactory> schedulerFactoryProvider, Lazy<FollowPublisherItemBuilder> itemBuilderProvider) {
    return Preconditions.checkNotNull(module.providePresenter(contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
