package com.welrerel.feature.recommendcontenttab;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class RecommendContentTabPlayerFactory implements dagger.internal.Factory<RecommendContentTabContract.Presenter> {
  private final RecommendContentTabModule module;

  private final Provider<ContentService> repositoryProvider;

  private final Provider<SchedulerFactory> settingsProvider;

  private final Provider<RecommendItemProcessor> stateProvider;

  private final Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> playerProvider;

  public RecommendContentTabPlayerFactory(RecommendContentTabModule module, Provider<ContentService> repositoryProvider, Provider<SchedulerFactory> settingsProvider, Provider<RecommendItemProcessor> stateProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> playerProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
    this.stateProvider = stateProvider;
    this.playerProvider = playerProvider;
  }

  public static RecommendContentTabPlayerFactory create(RecommendContentTabModule module, Provider<ContentService> repositoryProvider, Provider<SchedulerFactory> settingsProvider, Provider<RecommendItemProcessor> stateProvider, Provider<com.quadeno.zalo.zmediaplayer.PreloadManager> playerProvider) {
    return new RecommendContentTabPlayerFactory(module, repositoryProvider, settingsProvider, stateProvider, playerProvider);
  }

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
