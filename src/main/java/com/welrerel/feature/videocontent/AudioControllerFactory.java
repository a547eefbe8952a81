package com.welrerel.feature.videocontent;

import android.media.AudioManager;

import javax.inject.Provider;

import a.a.b_2;
import a.a.c_2;
import a.a.d;

/**
 * Supplies the AudioFocusController from a VideoPlaybackController provider and an AudioManager
 * provider.
 */
public final class AudioControllerFactory implements c_2<AudioFocusController> {
    private final VideoContentModule module;
  
    private final Provider<VideoPlaybackController> videoPlaybackController;
  
    private final Provider<AudioManager> audioManager;
  
    public AudioControllerFactory(VideoContentModule module, Provider<VideoPlaybackController> videoPlaybackController, Provider<AudioManager> audioManager) {
        super();
        this.module = module;
        this.videoPlaybackController = videoPlaybackController;
        this.audioManager = audioManager;
      }
  
    public AudioFocusController provideAudioController() {
        // The providers are not resolved here with get(). Each is handed to b_2.b and the result
        // is passed to provideVideoAudioManager.
        return d.a(module.provideVideoAudioManager(b_2.b(videoPlaybackController), b_2.b(audioManager)), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public AudioFocusController get() {
        return provideAudioController();
      }
  
    public static AudioControllerFactory create(VideoContentModule module, Provider<VideoPlaybackController> videoPlaybackController, Provider<AudioManager> audioManager) {
        return new AudioControllerFactory(module, videoPlaybackController, audioManager);
      }
}
