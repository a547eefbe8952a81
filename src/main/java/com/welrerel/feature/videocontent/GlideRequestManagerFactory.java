/*
 * Supplies a Glide RequestManager by calling module.provideGlide() each time get() runs. A null
 * result becomes a NullPointerException through checkNotNull.
 */
package com.welrerel.feature.videocontent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GlideRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
    private final VideoContentModule module;
  
    public GlideRequestManagerFactory(VideoContentModule module) {
        super();
        this.module = module;
      }
  
    public com.bumptech.glide.RequestManager provideGlideRequestManager() {
        return Preconditions.checkNotNull(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
      }
  
    @Override
    public com.bumptech.glide.RequestManager get() {
        return provideGlideRequestManager();
      }
  
    /**
     * Only wraps the constructor; the module is not called until get().
     */
    public static GlideRequestManagerFactory create(VideoContentModule module) {
        return new GlideRequestManagerFactory(module);
      }
}
