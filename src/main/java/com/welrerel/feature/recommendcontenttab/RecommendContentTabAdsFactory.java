package com.welrerel.feature.recommendcontenttab;

import android.graphics.drawable.Drawable;

import com.welrerel.app.player.VideoPlayerController;
import com.welrerel.app.view.ZaloAdsVideoView;

import javax.inject.Provider;

public final class RecommendContentTabAdsFactory implements dagger.internal.Factory<RecommendVideoController> {
  private final RecommendContentTabModule module;

  private final Provider<Drawable> drawableProvider;

  private final Provider<VideoPlayerController> formatterProvider;

  private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

  private final Provider<ZaloAdsVideoView.PlaybackListener> viewProvider;

  @Override
  public RecommendVideoController get() {
    return provide();
  }

  public RecommendContentTabAdsFactory(RecommendContentTabModule module, Provider<Drawable> drawableProvider, Provider<VideoPlayerController> formatterProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider, Provider<ZaloAdsVideoView.PlaybackListener> viewProvider) {
    this.module = module;
    this.drawableProvider = drawableProvider;
    this.formatterProvider = formatterProvider;
    this.requestManagerProvider = requestManagerProvider;
    this.viewProvider = viewProvider;
  }

  /**
   * All four dependencies are resolved on every call, left to right, before provideVideoManager
   * runs. The playback listener is built first. If viewProvider leads back to this factory, the
   * listener must not resolve its RecommendVideoController provider while being built, or the two would
   * recurse.
   */
  public RecommendVideoController provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideVideoManager(
            drawableProvider.get(),
            formatterProvider.get(),
            requestManagerProvider.get(),
            viewProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecommendContentTabAdsFactory create(RecommendContentTabModule module, Provider<Drawable> drawableProvider, Provider<VideoPlayerController> formatterProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider, Provider<ZaloAdsVideoView.PlaybackListener> viewProvider) {
    return new RecommendContentTabAdsFactory(module, drawableProvider, formatterProvider, requestManagerProvider, viewProvider);
  }
}
