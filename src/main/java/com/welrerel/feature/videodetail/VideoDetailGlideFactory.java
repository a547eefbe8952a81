/*
 * Supplies a Glide RequestManager for the video detail screen by calling module.provideGlide() on
 * every get(). A null result is turned into a NullPointerException.
 */
package com.welrerel.feature.videodetail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoDetailGlideFactory implements Factory<com.bumptech.glide.RequestManager> {
    private final VideoDetailModule module;
  
    public VideoDetailGlideFactory(VideoDetailModule module) {
        super();
        this.module = module;
      }
  
    /**
     * Nothing is cached, so whether repeated calls return the same RequestManager depends only on
     * the module.
     */
    public com.bumptech.glide.RequestManager provideGlideRequestManager() {
        return Preconditions.checkNotNull(this.module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public com.bumptech.glide.RequestManager get() {
        return provideGlideRequestManager();
      }
  
    public static VideoDetailGlideFactory create(VideoDetailModule module) {
        return new VideoDetailGlideFactory(module);
      }
}
