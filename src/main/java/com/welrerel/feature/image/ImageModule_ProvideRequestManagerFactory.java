package com.welrerel.feature.image;

import a.a.c_2;
import a.a.d;

public final class ImageModule_ProvideRequestManagerFactory implements c_2<com.bumptech.glide.k> {
  private final ImageModule module;

  public ImageModule_ProvideRequestManagerFactory(ImageModule module) {
    this.module = module;
  }

  @Override
  public com.bumptech.glide.k get() {
    return provide();
  }

  /**
   * Delegates to module.provideGlide() on every call. Whether instances are shared is decided by
   * ImageModule.
   */
  public com.bumptech.glide.k provide() {
    return d.a(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageModule_ProvideRequestManagerFactory create(ImageModule module) {
    return new ImageModule_ProvideRequestManagerFactory(module);
  }
}
