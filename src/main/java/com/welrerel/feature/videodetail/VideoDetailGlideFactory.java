package com.welrerel.feature.videodetail;

import a.a.c_2;
import a.a.d;

public final class VideoDetailGlideFactory implements c_2<com.bumptech.glide.k> {
    private final VideoDetailModule module;
  
    public VideoDetailGlideFactory(VideoDetailModule module) {
        super();
        this.module = module;
      }
  
    public com.bumptech.glide.k provideGlideRequestManager() {
        // Each get() calls module.provideGlide() again. This class keeps no instance, so any
        // sharing is up to the module.
        return d.a(this.module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public com.bumptech.glide.k get() {
        return provideGlideRequestManager();
      }
  
    public static VideoDetailGlideFactory create(VideoDetailModule module) {
        return new VideoDetailGlideFactory(module);
      }
}
