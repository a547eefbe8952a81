/*
 * Builds a ContentContract through the module's provideItemBuilder, feeding it a
 * ValueProvider<File> and an ImageUrlBuilder. Unlike the presenter factories, get() resolves both
 * providers eagerly, file provider first. Any cost or failure in creating them therefore happens
 * when the ContentContract is requested.
 */
package com.welrerel.feature.offline.image;

import java.io.File;

import javax.inject.Provider;

import com.welrerel.data.ImageUrlBuilder;
import com.welrerel.data.device.ValueProvider;

public final class ImageModuleProvideCacheFactory implements dagger.internal.Factory<ContentContract> {
  private final ImageModule module;

  private final Provider<ValueProvider<File>> fileProvider;

  private final Provider<ImageUrlBuilder> imageUrlBuilder;

  public ImageModuleProvideCacheFactory(ImageModule module,
      Provider<ValueProvider<File>> fileProvider, Provider<ImageUrlBuilder> imageUrlBuilder) {
    this.module = module;
    this.fileProvider = fileProvider;
    this.imageUrlBuilder = imageUrlBuilder;
  }


  @Override
  public ContentContract get() {
    // A null result from provideItemBuilder throws NullPointerException with the message given.
    return dagger.internal.Preconditions.checkNotNull(module.provideItemBuilder(fileProvider.get(), imageUrlBuilder.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageModuleProvideCacheFactory create(ImageModule module,
      Provider<ValueProvider<File>> fileProvider, Provider<ImageUrlBuilder> imageUrlBuilder) {
    return new ImageModuleProvideCacheFactory(module, fileProvider, imageUrlBuilder);
  }
}
