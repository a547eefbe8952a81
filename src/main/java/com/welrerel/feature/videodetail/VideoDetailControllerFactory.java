/*
 * Builds an AudioFocusHelper for the video detail screen through module.provideAudioFocusHelper,
 * giving it deferred access to a VideoDetailController and an AudioManager. Its structure matches
 * AudioControllerFactory, with the detail module and controller types in place of the content
 * ones.
 */
package com.welrerel.feature.videodetail;

import android.media.AudioManager;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoDetailControllerFactory implements Factory<AudioFocusHelper> {
    private final VideoDetailModule module;
  
    private final Provider<VideoDetailController> videoDetailController;
  
    private final Provider<AudioManager> audioManager;
  
  
    public VideoDetailControllerFactory(VideoDetailModule module, Provider<VideoDetailController> videoDetailController, Provider<AudioManager> audioManager) {
      super();
      this.module = module;
      this.videoDetailController = videoDetailController;
      this.audioManager = audioManager;
    }
  
    /**
     * Fresh wrappers per call mean helpers built by this factory never share a cached
     * VideoDetailController through those wrappers. A null from the module throws through
     * checkNotNull.
     */
    public AudioFocusHelper provideController() {
      // Neither provider is resolved here; both go through DoubleCheck.lazy into provideAudioFocusHelper.
      return Preconditions.checkNotNull(module.provideAudioFocusHelper(DoubleCheck.lazy(videoDetailController), DoubleCheck.lazy(audioManager)), "Cannot return null from a non-@Nullable @Provides method");
    }
  
    @Override
    public AudioFocusHelper get() {
      return provideController();
    }
  
    public static VideoDetailControllerFactory create(VideoDetailModule module, Provider<VideoDetailController> videoDetailController, Provider<AudioManager> audioManager) {
      return new VideoDetailControllerFactory(module, videoDetailController, audioManager);
    }
}
