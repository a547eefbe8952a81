package com.welrerel.feature.offline.content;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

import a.a_2;
import a.a.b_2;
import a.a.c_2;
import a.a.d;

/**
 * Supplies the offline content presenter. get() keeps nothing, so every call reaches
 * providePresenter again.
 */
public final class ContentDialogPresenterFactory implements c_2<OfflineContentContract.Presenter> {
  private OfflineContentModule module;

  private Provider<ContentService> contentServiceProvider;

  private Provider<SchedulerFactory> schedulerFactoryProvider;

  private Provider<ContentItemBuilder> itemBuilderProvider;

  private Provider<com.quadeno.zalo.zmediaplayer.j> preloadManagerProvider;

  @Override
  public OfflineContentContract.Presenter get() {
    return provide();
  }

  public OfflineContentContract.Presenter provide() {
    // Argument order must stay content service, scheduler factory, item builder, then preload
    // manager, matching providePresenter.
    return d.a(module.providePresenter(b_2.b(contentServiceProvider), b_2.b(schedulerFactoryProvider), b_2.b(itemBuilderProvider), b_2.b(preloadManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static variant that takes the wrapped providers directly and ignores the instance fields.
   */
  public static OfflineContentContract.Presenter create(OfflineContentModule module,
      a_2<ContentService> contentServiceProvider,
      a_2<SchedulerFactory> schedulerFactoryProvider,
      a_2<ContentItemBuilder> itemBuilderProvider,
      a_2<com.quadeno.zalo.zmediaplayer.j> preloadManagerProvider) {
    return d.a(module.providePresenter(contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider, preloadManagerProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
