/*
 * Returns the zone content module's Glide RequestManager by calling provideGlide on each get().
 * Nothing is stored here, so whether callers share one manager is decided by the module, and null
 * throws NullPointerException.
 */
package com.welrerel.feature.offline.zonecontent;

public final class ZoneContentModuleProvideGlideFactory implements dagger.internal.Factory<com.bumptech.glide.RequestManager> {
  private final ZoneContentModule module;

  public ZoneContentModuleProvideGlideFactory(ZoneContentModule module) {
    this.module = module;
  }


  @Override
  public com.bumptech.glide.RequestManager get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneContentModuleProvideGlideFactory create(ZoneContentModule module) {
    return new ZoneContentModuleProvideGlideFactory(module);
  }
}
