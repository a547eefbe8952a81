/*
 * Creates a VideoPlaybackController by resolving a Drawable, a VideoPlayerController and a Glide
 * RequestManager, in that order, and passing them to module.provideVideoController. It supplies
 * the same type that AudioControllerFactory wraps lazily and that VideoContentActivityInjector
 * stores as videoManager.
 */
package com.welrerel.feature.videocontent;

import android.graphics.drawable.Drawable;

import com.welrerel.app.player.VideoPlayerController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoContentViewFactory implements Factory<VideoPlaybackController> {
    private final VideoContentModule module;
  
    private final Provider<Drawable> drawable;
  
    private final Provider<VideoPlayerController> videoPlayerController;
  
    private final Provider<com.bumptech.glide.RequestManager> glideRequestManager;
  
    public VideoContentViewFactory(VideoContentModule module, Provider<Drawable> drawable, Provider<VideoPlayerController> videoPlayerController, Provider<com.bumptech.glide.RequestManager> glideRequestManager) {
        super();
        this.module = module;
        this.drawable = drawable;
        this.videoPlayerController = videoPlayerController;
        this.glideRequestManager = glideRequestManager;
      }
  
    /**
     * All three providers are resolved eagerly on each call, left to right, before the module
     * runs. A null from the module raises a NullPointerException through checkNotNull.
     */
    public VideoPlaybackController provideView() {
        return Preconditions.checkNotNull(module.provideVideoController(drawable.get(), videoPlayerController.get(), glideRequestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public VideoPlaybackController get() {
        return provideView();
      }
  
    public static VideoContentViewFactory create(VideoContentModule module, Provider<Drawable> drawable, Provider<VideoPlayerController> videoPlayerController, Provider<com.bumptech.glide.RequestManager> glideRequestManager) {
        return new VideoContentViewFactory(module, drawable, videoPlayerController, glideRequestManager);
      }
}
