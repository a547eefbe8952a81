/*
 * Supplies the AudioFocusHelper for offline content by handing the module a lazily resolved
 * VideoBinder and AudioManager. get() forwards to provide(), which builds new lazy wrappers and
 * calls the module on every call, so the factory itself caches nothing.
 */
package com.welrerel.feature.offline.content;

import android.media.AudioManager;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentAudioHelperFactory implements Factory<AudioFocusHelper> {
  private final OfflineContentModule module;

  private final Provider<VideoBinder> videoManagerProvider;

  private final Provider<AudioManager> audioManagerProvider;

  @Override
  public AudioFocusHelper get() {
    return provide();
  }

  public ContentAudioHelperFactory(OfflineContentModule module,
      Provider<VideoBinder> videoManagerProvider, Provider<AudioManager> audioManagerProvider) {
    this.module = module;
    this.videoManagerProvider = videoManagerProvider;
    this.audioManagerProvider = audioManagerProvider;
  }

  /**
   * Each wrapper fetches its value at most once, on its first get(); a null from the module throws
   * NullPointerException with the fixed message.
   */
  public AudioFocusHelper provide() {
    // get() is not called on these providers here; they are passed on wrapped by DoubleCheck.lazy.
    return Preconditions.checkNotNull(module.provideAudioController(DoubleCheck.lazy(videoManagerProvider), DoubleCheck.lazy(audioManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentAudioHelperFactory create(OfflineContentModule module,
      Provider<VideoBinder> videoManagerProvider, Provider<AudioManager> audioManagerProvider) {
    return new ContentAudioHelperFactory(module, videoManagerProvider, audioManagerProvider);
  }
}
