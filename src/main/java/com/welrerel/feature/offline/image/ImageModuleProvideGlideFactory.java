/*
 * Hands out a Glide RequestManager from the image module's provideGlide on each get(). This class
 * caches nothing, so whether one RequestManager is reused depends on the module, and null throws
 * NullPointerException.
 */
package com.welrerel.feature.offline.image;

public final class ImageModuleProvideGlideFactory implements dagger.internal.Factory<com.bumptech.glide.RequestManager> {
  private final ImageModule module;

  public ImageModuleProvideGlideFactory(ImageModule module) {
    this.module = module;
  }


  @Override
  public com.bumptech.glide.RequestManager get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageModuleProvideGlideFactory create(ImageModule module) {
    return new ImageModuleProvideGlideFactory(module);
  }
}
