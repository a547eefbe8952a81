package com.welrerel.feature.recommendcontenttab;

import com.welrerel.app.scheduling.ContentService;
import com.welrerel.app.scheduling.SchedulerFactory;

import javax.inject.Provider;

public final class RecommendContentTabPlayerFactory implements a.a.c_2<RecommendContentTabContract.Presenter> {
  private RecommendContentTabModule module;

  private Provider<ContentService> repositoryProvider;

  private Provider<SchedulerFactory> settingsProvider;

  private Provider<RecommendItemProcessor> stateProvider;

  private Provider<com.quadeno.zalo.zmediaplayer.j> playerProvider;

  @Override
  public RecommendContentTabContract.Presenter get() {
    return provide();
  }

  /**
   * get() is not called on any of the four providers here. Their order (repository, scheduler,
   * item processor, player) must match providePresenter's parameters.
   */
  public RecommendContentTabContract.Presenter provide() {
    return a.a.d.a(
        module.providePresenter(
            a.a.b_2.b(repositoryProvider),
            a.a.b_2.b(settingsProvider),
            a.a.b_2.b(stateProvider),
            a.a.b_2.b(playerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Uses only its arguments and ignores the fields, so a presenter can be built from any module
   * instance without creating this factory.
   */
  public static RecommendContentTabContract.Presenter proxyProvide(RecommendContentTabModule instance, a.a_2<ContentService> repositoryProvider, a.a_2<SchedulerFactory> settingsProvider, a.a_2<RecommendItemProcessor> stateProvider, a.a_2<com.quadeno.zalo.zmediaplayer.j> playerProvider) {
    return a.a.d.a(
        instance.providePresenter(
            repositoryProvider,
            settingsProvider,
            stateProvider,
            playerProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
