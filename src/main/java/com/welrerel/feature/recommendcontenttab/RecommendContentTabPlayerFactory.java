package com.welrerel.feature.recommendcontenttab;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class RecommendContentTabPlayerFactory implements dagger.internal.Factory<RecommendContentTabContract.Presenter> {
  private RecommendContentTabModule module;

  private Provider<ContentService> repositoryProvider;

  private Provider<SchedulerFactory> settingsProvider;

  private Provider<RecommendItemProcessor> stateProvider;

  private Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> playerProvider;

  @Override
  public RecommendContentTabContract.Presenter get() {
    return provide();
  }

  /**
   * get() is not called on any of the four providers here. Their order (repository, scheduler,
   * item processor, player) must match providePresenter's parameters.
   */
  public RecommendContentTabContract.Presenter provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.providePresenter(
            dagger.internal.DoubleCheck.lazy(repositoryProvider),
            dagger.internal.DoubleCheck.lazy(settingsProvider),
            dagger.internal.DoubleCheck.lazy(stateProvider),
            dagger.internal.DoubleCheck.lazy(playerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Uses only its arguments and ignores the fields, so a presenter can be built from any module
   * instance without creating this factory.
   */
  public static RecommendContentTabContract.Presenter proxyProvide(RecommendContentTabModule instance, dagger.Lazy<ContentService> repositoryProvider, dagger.Lazy<SchedulerFactory> settingsProvider, dagger.Lazy<RecommendItemProcessor> stateProvider, dagger.Lazy<com.quadeno.zalo.zmediaplayer.PreloadManager> playerProvider) {
    return dagger.internal.Preconditions.checkNotNull(
        instance.providePresenter(
            repositoryProvider,
            settingsProvider,
            stateProvider,
            playerProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
