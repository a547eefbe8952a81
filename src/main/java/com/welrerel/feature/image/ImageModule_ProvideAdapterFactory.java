/*
 * Builds an ImageItemBuilder from ImageModule.provideItemBuilder, passing an ImageUrlBuilder
 * fetched from its provider. The URL builder is requested eagerly on each provide(), so it exists
 * before the module runs. A null item builder makes checkNotNull throw a NullPointerException.
 */
package com.welrerel.feature.image;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.welrerel.data.ImageUrlBuilder;

import javax.inject.Provider;

public final class ImageModule_ProvideAdapterFactory implements Factory<ImageItemBuilder> {
  private final ImageModule module;

  /**
   * Read with get() each time provide() runs; no value is kept in this class.
   */
  private final Provider<ImageUrlBuilder> imageUrlBuilderProvider;

  public ImageModule_ProvideAdapterFactory(ImageModule module,
      Provider<ImageUrlBuilder> imageUrlBuilderProvider) {
    this.module = module;
    this.imageUrlBuilderProvider = imageUrlBuilderProvider;
  }

  @Override
  public ImageItemBuilder get() {
    return provide();
  }

  public ImageItemBuilder provide() {
    return Preconditions.checkNotNull(module.provideItemBuilder(imageUrlBuilderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageModule_ProvideAdapterFactory create(ImageModule module,
      Provider<ImageUrlBuilder> imageUrlBuilderProvider) {
    return new ImageModule_ProvideAdapterFactory(module, imageUrlBuilderProvider);
  }
}
