package com.welrerel.feature.offline.image;

public final class ImageModuleProvideGlideFactory implements a.a.c_2<com.bumptech.glide.k> {
  private final ImageModule module;

  public ImageModuleProvideGlideFactory(ImageModule module) {
    this.module = module;
  }


  /**
   * No instance is kept here; each get() calls module.provideGlide() afresh.
   */
  @Override
  public com.bumptech.glide.k get() {
    return a.a.d.a(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageModuleProvideGlideFactory create(ImageModule module) {
    return new ImageModuleProvideGlideFactory(module);
  }
}
