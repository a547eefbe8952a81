/*
 * Supplies a Glide RequestManager from ImageModule.provideGlide() each time get() runs, caching
 * nothing. When the module returns null, checkNotNull throws a NullPointerException with the fixed
 * message instead of passing null on.
 */
package com.welrerel.feature.image;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ImageModule_ProvideRequestManagerFactory implements Factory<com.bumptech.glide.RequestManager> {
  private final ImageModule module;

  public ImageModule_ProvideRequestManagerFactory(ImageModule module) {
    this.module = module;
  }

  @Override
  public com.bumptech.glide.RequestManager get() {
    return provide();
  }

  public com.bumptech.glide.RequestManager provide() {
    return Preconditions.checkNotNull(module.provideGlide(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageModule_ProvideRequestManagerFactory create(ImageModule module) {
    return new ImageModule_ProvideRequestManagerFactory(module);
  }
}
