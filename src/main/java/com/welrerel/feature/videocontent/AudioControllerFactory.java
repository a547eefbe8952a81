/*
 * Builds an AudioFocusController for the video content screen through
 * module.provideVideoAudioManager, giving it deferred access to a VideoPlaybackController and an
 * AudioManager. get() delegates to provideAudioController(), and create() only wraps the
 * constructor.
 */
package com.welrerel.feature.videocontent;

import android.media.AudioManager;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioControllerFactory implements Factory<AudioFocusController> {
    private final VideoContentModule module;
  
    private final Provider<VideoPlaybackController> videoPlaybackController;
  
    private final Provider<AudioManager> audioManager;
  
    public AudioControllerFactory(VideoContentModule module, Provider<VideoPlaybackController> videoPlaybackController, Provider<AudioManager> audioManager) {
        super();
        this.module = module;
        this.videoPlaybackController = videoPlaybackController;
        this.audioManager = audioManager;
      }
  
    /**
     * Each call makes new wrappers and calls the module again, so this factory caches nothing
     * between calls. If the module returns null, checkNotNull throws a NullPointerException
     * carrying the given message.
     */
    public AudioFocusController provideAudioController() {
        // The providers are not resolved here with get(). Each is handed to DoubleCheck.lazy and the result
        // is passed to provideVideoAudioManager.
        return Preconditions.checkNotNull(module.provideVideoAudioManager(DoubleCheck.lazy(videoPlaybackController), DoubleCheck.lazy(audioManager)), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public AudioFocusController get() {
        return provideAudioController();
      }
  
    public static AudioControllerFactory create(VideoContentModule module, Provider<VideoPlaybackController> videoPlaybackController, Provider<AudioManager> audioManager) {
        return new AudioControllerFactory(module, videoPlaybackController, audioManager);
      }
}
