package com.welrerel.feature.image;

import a.a.c_2;
import a.a.d;

import javax.inject.Provider;

/**
 * Despite its name, this yields the ImageAdapter from module.provideAdapter.
 */
public final class ImageModule_ProvidePresenterFactory implements c_2<ImageAdapter> {
  private final ImageModule module;

  private final Provider<com.bumptech.glide.k> requestManagerProvider;

  public ImageModule_ProvidePresenterFactory(ImageModule module,
      Provider<com.bumptech.glide.k> requestManagerProvider) {
    this.module = module;
    this.requestManagerProvider = requestManagerProvider;
  }

  @Override
  public ImageAdapter get() {
    return provide();
  }

  /**
   * The request manager is fetched anew on each call, and no adapter is cached here.
   */
  public ImageAdapter provide() {
    return d.a(module.provideAdapter(requestManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageModule_ProvidePresenterFactory create(ImageModule module,
      Provider<com.bumptech.glide.k> requestManagerProvider) {
    return new ImageModule_ProvidePresenterFactory(module, requestManagerProvider);
  }
}
