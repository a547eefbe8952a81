/*
 * Builds an ImageAdapter from ImageModule.provideAdapter, giving it a Glide RequestManager read
 * from its provider on every provide(). Nothing is cached here, so each get() fetches a manager
 * and asks the module again. A null adapter triggers a NullPointerException with the fixed
 * message.
 */
package com.welrerel.feature.image;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ImageModule_ProvidePresenterFactory implements Factory<ImageAdapter> {
  private final ImageModule module;

  private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

  public ImageModule_ProvidePresenterFactory(ImageModule module,
      Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    this.module = module;
    this.requestManagerProvider = requestManagerProvider;
  }

  @Override
  public ImageAdapter get() {
    return provide();
  }

  public ImageAdapter provide() {
    return Preconditions.checkNotNull(module.provideAdapter(requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageModule_ProvidePresenterFactory create(ImageModule module,
      Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    return new ImageModule_ProvidePresenterFactory(module, requestManagerProvider);
  }
}
