/*
 * get forwards to provide, which calls the module's createVideoFocusManager with Lazy wrappers
 * around both Providers. As a result, neither the VideoManager nor the system AudioManager is
 * obtained while the controller is being built. Each call returns whatever the module returns, and
 * a null is rejected with a NullPointerException carrying the fixed message.
 */
package com.welrerel.feature.zonevideotab;

import android.media.AudioManager;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the audio focus controller from the VideoManager and the AudioManager.
 */
public final class ZoneVideoTabAudioFactory implements Factory<AudioFocusController> {
  private final ZoneVideoTabModule module;

  /**
   * Held as a Provider. The wrapping happens per provide call, which gives each controller its own
   * memoized Lazy.
   */
  private final Provider<VideoManager> videoManager;

  private final Provider<AudioManager> audioManager;

  public ZoneVideoTabAudioFactory(
      ZoneVideoTabModule module,
      Provider<VideoManager> videoManager,
      Provider<AudioManager> audioManager) {
    this.module = module;
    this.videoManager = videoManager;
    this.audioManager = audioManager;
  }

  @Override
  public AudioFocusController get() {
    return provide();
  }

  public AudioFocusController provide() {
      return Preconditions.checkNotNull(module.createVideoFocusManager(DoubleCheck.lazy(videoManager), DoubleCheck.lazy(audioManager)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneVideoTabAudioFactory create(ZoneVideoTabModule module,
      Provider<VideoManager> videoManager, Provider<AudioManager> audioManager) {
    return new ZoneVideoTabAudioFactory(module, videoManager, audioManager);
  }
}
