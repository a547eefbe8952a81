/*
 * Creates a VideoDetailController by resolving a Drawable, a VideoPlayerController and a Glide
 * RequestManager, in that order, and passing them to module.provideVideoManager. It supplies the
 * same type that VideoDetailControllerFactory wraps lazily and that VideoDetailActivityInjector
 * stores as videoManager.
 */
package com.welrerel.feature.videodetail;

import android.graphics.drawable.Drawable;

import com.welrerel.app.player.VideoPlayerController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoDetailViewFactory implements Factory<VideoDetailController> {
    private final VideoDetailModule module;
  
    private final Provider<Drawable> drawable;
  
    private final Provider<VideoPlayerController> videoPlayerController;
  
    private final Provider<com.bumptech.glide.RequestManager> glideRequestManager;
  
  
    public VideoDetailViewFactory(VideoDetailModule module, Provider<Drawable> drawable, Provider<VideoPlayerController> videoPlayerController, Provider<com.bumptech.glide.RequestManager> glideRequestManager) {
      super();
      this.module = module;
      this.drawable = drawable;
      this.videoPlayerController = videoPlayerController;
      this.glideRequestManager = glideRequestManager;
    }
  
    /**
     * Every call resolves all three providers eagerly, left to right, before the module runs. A
     * null result from the module raises a NullPointerException through checkNotNull.
     */
    public VideoDetailController provideView() {
      return Preconditions.checkNotNull(module.provideVideoManager(drawable.get(), videoPlayerController.get(), glideRequestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
  
    @Override
    public VideoDetailController get() {
      return provideView();
    }
  
    public static VideoDetailViewFactory create(VideoDetailModule module, Provider<Drawable> drawable, Provider<VideoPlayerController> videoPlayerController, Provider<com.bumptech.glide.RequestManager> glideRequestManager) {
      return new VideoDetailViewFactory(module, drawable, videoPlayerController, glideRequestManager);
    }
}
