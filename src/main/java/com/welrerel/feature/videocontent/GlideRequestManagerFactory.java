package com.welrerel.feature.videocontent;

import a.a.c_2;
import a.a.d;

public final class GlideRequestManagerFactory implements c_2<com.bumptech.glide.k> {
    private final VideoContentModule module;
  
    public GlideRequestManagerFactory(VideoContentModule module) {
        super();
        this.module = module;
      }
  
    public com.bumptech.glide.k provideGlideRequestManager() {
        // Every get() calls module.provideGlide() again. This class keeps no instance of its own,
        // so any reuse is up to the module.
        return d.a(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public com.bumptech.glide.k get() {
        return provideGlideRequestManager();
      }
  
    public static GlideRequestManagerFactory create(VideoContentModule module) {
        return new GlideRequestManagerFactory(module);
      }
}
