package com.welrerel.feature.offline.content;

import android.media.AudioManager;

import javax.inject.Provider;

import a.a.b_2;
import a.a.c_2;
import a.a.d;

/**
 * Supplies AudioFocusHelper from the video binder and the system AudioManager. Every get() calls
 * provideAudioController again.
 */
public final class ContentAudioHelperFactory implements c_2<AudioFocusHelper> {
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

  public AudioFocusHelper provide() {
    // get() is not called on these providers here; they are passed on wrapped by b_2.b.
    return d.a(module.provideAudioController(b_2.b(videoManagerProvider), b_2.b(audioManagerProvider)), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentAudioHelperFactory create(OfflineContentModule module,
      Provider<VideoBinder> videoManagerProvider, Provider<AudioManager> audioManagerProvider) {
    return new ContentAudioHelperFactory(module, videoManagerProvider, audioManagerProvider);
  }
}
