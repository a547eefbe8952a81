package com.welrerel.feature.recommendcontenttab;

import android.media.AudioManager;

import javax.inject.Provider;

public final class RecommendContentTabAudioFactory implements dagger.internal.Factory<AudioFocusManager> {
  private final RecommendContentTabModule module;

  private final Provider<RecommendVideoController> videoManagerProvider;

  private final Provider<AudioManager> audioManagerProvider;

  @Override
  public AudioFocusManager get() {
    return provide();
  }

  public RecommendContentTabAudioFactory(RecommendContentTabModule module, Provider<RecommendVideoController> videoManagerProvider, Provider<AudioManager> audioManagerProvider) {
    this.module = module;
    this.videoManagerProvider = videoManagerProvider;
    this.audioManagerProvider = audioManagerProvider;
  }

  /**
   * Neither provider is resolved here; both reach the module as given. Each get() calls
   * provideAudioFocusManager again, with nothing cached in this class.
   */
  public AudioFocusManager provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideAudioFocusManager(
            dagger.internal.DoubleCheck.lazy(videoManagerProvider),
            dagger.internal.DoubleCheck.lazy(audioManagerProvider)),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecommendContentTabAudioFactory create(RecommendContentTabModule module, Provider<RecommendVideoController> videoManagerProvider, Provider<AudioManager> audioManagerProvider) {
    return new RecommendContentTabAudioFactory(module, videoManagerProvider, audioManagerProvider);
  }
}
