package com.welrerel.feature.offline.zonecontent;

public final class ZoneContentModuleProvideGlideFactory implements a.a.c_2<com.bumptech.glide.k> {
  private final ZoneContentModule module;

  public ZoneContentModuleProvideGlideFactory(ZoneContentModule module) {
    this.module = module;
  }


  /**
   * No instance is kept here; every get() makes a fresh module.provideGlide() call.
   */
  @Override
  public com.bumptech.glide.k get() {
    return a.a.d.a(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneContentModuleProvideGlideFactory create(ZoneContentModule module) {
    return new ZoneContentModuleProvideGlideFactory(module);
  }
}
