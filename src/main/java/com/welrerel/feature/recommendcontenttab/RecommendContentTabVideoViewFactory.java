/*
 * Supplies the tab's video playback listener from
 * RecommendContentTabModule.provideVideoPlaybackListener, handing it lazy handles to the video
 * controller and the audio focus manager. The listener can therefore be built before either of
 * them exists. This lets RecommendContentTabAdsFactory fetch the listener eagerly while building
 * the controller. Each get() calls the module again with fresh wrappers.
 */
package com.welrerel.feature.recommendcontenttab;

import com.welrerel.app.view.ZaloAdsVideoView;

import javax.inject.Provider;

public final class RecommendContentTabVideoViewFactory implements dagger.internal.Factory<ZaloAdsVideoView.PlaybackListener> {
  private final RecommendContentTabModule module;

  private final Provider<RecommendVideoController> videoManagerProvider;

  /**
   * If this is backed by RecommendContentTabAudioFactory, resolving it on first use does not build
   * the controller either, since that factory also wraps its controller provider lazily.
   */
  private final Provider<AudioFocusManager> audioFocusManagerProvider;

  @Override
  public ZaloAdsVideoView.PlaybackListener get() {
    return provide();
  }

  public RecommendContentTabVideoViewFactory(RecommendContentTabModule module, Provider<RecommendVideoController> videoManagerProvider, Provider<AudioFocusManager> audioFocusManagerProvider) {
    this.module = module;
    this.videoManagerProvider = videoManagerProvider;
    this.audioFocusManagerProvider = audioFocusManagerProvider;
  }

  /**
   * Suppose videoManagerProvider is backed by RecommendContentTabAdsFactory, and that factory's listener
   * provider by this one. Then calling get() on videoManagerProvider here would recurse, because
   * RecommendContentTabAdsFactory resolves the listener while building.
   */
  public ZaloAdsVideoView.PlaybackListener provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideVideoPlaybackListener(
            dagger.internal.DoubleCheck.lazy(videoManagerProvider),
            dagger.internal.DoubleCheck.lazy(audioFocusManagerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor; nothing is resolved until get().
   */
  public static RecommendContentTabVideoViewFactory create(RecommendContentTabModule module, Provider<RecommendVideoController> videoManagerProvider, Provider<AudioFocusManager> audioFocusManagerProvider) {
    return new RecommendContentTabVideoViewFactory(module, videoManagerProvider, audioFocusManagerProvider);
  }
}
