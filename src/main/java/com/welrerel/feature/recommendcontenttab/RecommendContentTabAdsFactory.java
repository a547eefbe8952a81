/*
 * Supplies the tab's RecommendVideoController from RecommendContentTabModule.provideVideoManager,
 * eagerly fetching a Drawable, a VideoPlayerController, a Glide RequestManager and a playback
 * listener on every call. RecommendContentTabVideoViewFactory and RecommendContentTabAudioFactory
 * each take a provider of this controller but wrap it lazily. This lets the listener and the audio
 * focus manager be built before the controller exists.
 */
package com.welrerel.feature.recommendcontenttab;

import android.graphics.drawable.Drawable;

import com.welrerel.app.player.VideoPlayerController;
import com.welrerel.app.view.ZaloAdsVideoView;

import javax.inject.Provider;

public final class RecommendContentTabAdsFactory implements dagger.internal.Factory<RecommendVideoController> {
  private final RecommendContentTabModule module;

  private final Provider<Drawable> drawableProvider;

  private final Provider<VideoPlayerController> videoPlayerControllerProvider;

  private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

  /**
   * Resolved last, after the drawable, the player controller and the request manager, so a failure
   * in any of those means no listener is requested.
   */
  private final Provider<ZaloAdsVideoView.PlaybackListener> playbackListenerProvider;

  @Override
  public RecommendVideoController get() {
    return provide();
  }

  public RecommendContentTabAdsFactory(RecommendContentTabModule module, Provider<Drawable> drawableProvider, Provider<VideoPlayerController> videoPlayerControllerProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider, Provider<ZaloAdsVideoView.PlaybackListener> playbackListenerProvider) {
    this.module = module;
    this.drawableProvider = drawableProvider;
    this.videoPlayerControllerProvider = videoPlayerControllerProvider;
    this.requestManagerProvider = requestManagerProvider;
    this.playbackListenerProvider = playbackListenerProvider;
  }

  /**
   * All four dependencies are resolved on every call, left to right, before provideVideoManager
   * runs. The playback listener is built first. If playbackListenerProvider leads back to this factory, the
   * listener must not resolve its RecommendVideoController provider while being built, or the two would
   * recurse.
   */
  public RecommendVideoController provide() {
    // Nothing is cached, so each get() asks all four providers again and builds a new controller;
    // a null from provideVideoManager throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideVideoManager(
            drawableProvider.get(),
            videoPlayerControllerProvider.get(),
            requestManagerProvider.get(),
            playbackListenerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor, taking the four providers in the order that provide() resolves them.
   */
  public static RecommendContentTabAdsFactory create(RecommendContentTabModule module, Provider<Drawable> drawableProvider, Provider<VideoPlayerController> videoPlayerControllerProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider, Provider<ZaloAdsVideoView.PlaybackListener> playbackListenerProvider) {
    return new RecommendContentTabAdsFactory(module, drawableProvider, videoPlayerControllerProvider, requestManagerProvider, playbackListenerProvider);
  }
}
