package com.welrerel.feature.recommendcontenttab;

import com.welrerel.app.view.ZaloAdsVideoView;

import javax.inject.Provider;

public final class RecommendContentTabVideoViewFactory implements dagger.internal.Factory<ZaloAdsVideoView.PlaybackListener> {
  private final RecommendContentTabModule module;

  private final Provider<RecommendVideoController> adsProvider;

  private final Provider<AudioFocusManager> controllerProvider;

  @Override
  public ZaloAdsVideoView.PlaybackListener get() {
    return provide();
  }

  public RecommendContentTabVideoViewFactory(RecommendContentTabModule module, Provider<RecommendVideoController> adsProvider, Provider<AudioFocusManager> controllerProvider) {
    this.module = module;
    this.adsProvider = adsProvider;
    this.controllerProvider = controllerProvider;
  }

  /**
   * Suppose adsProvider is backed by RecommendContentTabAdsFactory, and that factory's listener
   * provider by this one. Then calling get() on adsProvider here would recurse, because
   * RecommendContentTabAdsFactory resolves the listener while building.
   */
  public ZaloAdsVideoView.PlaybackListener provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideVideoPlaybackListener(
            dagger.internal.DoubleCheck.lazy(adsProvider),
            dagger.internal.DoubleCheck.lazy(controllerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecommendContentTabVideoViewFactory create(RecommendContentTabModule module, Provider<RecommendVideoController> adsProvider, Provider<AudioFocusManager> controllerProvider) {
    return new RecommendContentTabVideoViewFactory(module, adsProvider, controllerProvider);
  }
}
