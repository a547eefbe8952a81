/*
 * Supplies the tab's presenter from RecommendContentTabModule.providePresenter, passing lazy
 * handles to the content service, the scheduler factory, the item processor and the media player's
 * PreloadManager. get() goes through provide(), which wraps the four providers; proxyProvide takes
 * already-made dagger.Lazy values. A null from the module throws NullPointerException in either
 * case.
 */
package com.welrerel.feature.recommendcontenttab;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class RecommendContentTabPlayerFactory implements dagger.internal.Factory<RecommendContentTabContract.Presenter> {
  private final RecommendContentTabModule module;

  private final Provider<ContentService> contentServiceProvider;

  private final Provider<SchedulerFactory> schedulerFactoryProvider;

  /**
   * If this is backed by RecommendContentTabDataFactory, resolving it builds eight dependencies;
   * wrapping it lazily keeps that cost out of presenter creation.
   */
  private final Provider<RecommendItemProcessor> itemBuilderProvider;

  /**
   * Also deferred, so no PreloadManager is obtained until the presenter first calls get() on its
   * handle.
   */
  private final Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> playerProvider;

  public RecommendContentTabPlayerFactory(RecommendContentTabModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<RecommendItemProcessor> itemBuilderProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> playerProvider) {
    this.module = module;
    this.contentServiceProvider = contentServiceProvider;
    this.schedulerFactoryProvider = schedulerFactoryProvider;
    this.itemBuilderProvider = itemBuilderProvider;
    this.playerProvider = playerProvider;
  }

  public static RecommendContentTabPlayerFactory create(RecommendContentTabModule module, Provider<ContentService> contentServiceProvider, Provider<SchedulerFactory> schedulerFactoryProvider, Provider<RecommendItemProcessor> itemBuilderProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> playerProvider) {
    return new RecommendContentTabPlayerFactory(module, contentServiceProvider, schedulerFactoryProvider, itemBuilderProvider, playerProvider);
  }

  @Override
  public RecommendContentTabContract.Presenter get() {
    return provide();
  }

  /**
   * Each call builds a new presenter with four new DoubleCheck wrappers. Example: three get()
   * calls can ask playerProvider up to three times, once per presenter, unless the provider hands
   * out a shared instance.
   */
  public RecommendContentTabContract.Presenter provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.providePresenter(
            dagger.internal.DoubleCheck.lazy(contentServiceProvider),
            dagger.internal.DoubleCheck.lazy(schedulerFactoryProvider),
            dagger.internal.DoubleCheck.lazy(itemBuilderProvider),
            dagger.internal.DoubleCheck.lazy(playerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the Lazy objects as given, so two presenters built from the same ones share whatever
   * those handles resolve.
   */
  public static RecommendContentTabContract.Presenter proxyProvide(RecommendContentTabModule instance, dagger.Lazy<ContentService> contentServiceProvider, dagger.Lazy<SchedulerFactory> schedulerFactoryProvider, dagger.Lazy<RecommendItemProcessor> itemBuilderProvider, dagger.Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager> playerProvider) {
    return dagger.internal.Preconditions.checkNotNull(
        instance.providePresenter(
            contentServiceProvider,
            schedulerFactoryProvider,
            itemBuilderProvider,
            playerProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
