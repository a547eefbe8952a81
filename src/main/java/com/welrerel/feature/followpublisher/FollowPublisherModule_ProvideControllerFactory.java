package com.welrerel.feature.followpublisher;

import a.a_2;
import a.a.b_2;
import a.a.c_2;
import a.a.d;
import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

/**
 * Despite the "Controller" name, this produces the FollowPublisherContract.Presenter from
 * module.providePresenter.
 */
public final class FollowPublisherModule_ProvideControllerFactory implements c_2<FollowPublisherContract.Presenter> {
  private FollowPublisherModule module;

  private Provider<ContentService> contentServiceProvider;

  private Provider<SchedulerFactory> schedulerFactoryProvider;

  private Provider<FollowPublisherItemBuilder> itemBuilderProvider;

  @Override
  public FollowPublisherContract.Presenter get() {
    return provide();
  }

  public FollowPublisherContract.Presenter provide() {
    return d.a(module.providePresenter(b_2.b(contentServiceProvider), b_2.b(schedulerFactoryProvider), b_2.b(itemBuilderProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }
  /**
   * Static equivalent of provide(). The three wrappers must be passed in the module's order:
   * content service, scheduler factory, then item builder.
   */
  public static FollowPublisherContract.Presenter providePresenter(FollowPublisherModule module, a_2<ContentService> contentServiceProvider, a_2<SchedulerFactory> schedulerFactoryProvider, a_2<FollowPublisherItemBuilder> itemBuilderProvider) {
    return d.a(module.providePresenter(contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
