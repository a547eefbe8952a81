package com.welrerel.feature.videodetail;

import android.media.AudioManager;

import javax.inject.Provider;

import a.a.b_2;
import a.a.c_2;
import a.a.d;

/**
 * Despite its name, this supplies an AudioFocusHelper, built from a VideoDetailController provider
 * and an AudioManager provider.
 */
public final class VideoDetailControllerFactory implements c_2<AudioFocusHelper> {
    private final VideoDetailModule module;
  
    private final Provider<VideoDetailController> videoDetailController;
  
    private final Provider<AudioManager> audioManager;
  
  
    public VideoDetailControllerFactory(VideoDetailModule module, Provider<VideoDetailController> videoDetailController, Provider<AudioManager> audioManager) {
      super();
      this.module = module;
      this.videoDetailController = videoDetailController;
      this.audioManager = audioManager;
    }
  
    public AudioFocusHelper provideController() {
      // Neither provider is resolved here; both go through b_2.b into provideAudioFocusHelper.
      return d.a(module.provideAudioFocusHelper(b_2.b(videoDetailController), b_2.b(audioManager)), "Cannot return null from a non-@Nullable @Provides method");
    }
  
    @Override
    public AudioFocusHelper get() {
      return provideController();
    }
  
    public static VideoDetailControllerFactory create(VideoDetailModule module, Provider<VideoDetailController> videoDetailController, Provider<AudioManager> audioManager) {
      return new VideoDetailControllerFactory(module, videoDetailController, audioManager);
    }
}
