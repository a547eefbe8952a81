/*
 * Produces an ImageAdapter by fetching a Glide RequestManager from its provider and handing it to
 * the module's provideAdapter. The RequestManager is fetched on every get() rather than held, so
 * each adapter gets whatever the provider returns at that moment. A null adapter throws
 * NullPointerException.
 */
package com.welrerel.feature.offline.image;

import javax.inject.Provider;

public final class ImageModuleProvideAdapterFactory implements dagger.internal.Factory<ImageAdapter> {
  private final ImageModule module;

  private final Provider<com.bumptech.glide.RequestManager> requestManager;

  public ImageModuleProvideAdapterFactory(ImageModule module, Provider<com.bumptech.glide.RequestManager> requestManager) {
    this.module = module;
    this.requestManager = requestManager;
  }


  @Override
  public ImageAdapter get() {
    return dagger.internal.Preconditions.checkNotNull(module.provideAdapter(requestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageModuleProvideAdapterFactory create(ImageModule module, Provider<com.bumptech.glide.RequestManager> requestManager) {
    return new ImageModuleProvideAdapterFactory(module, requestManager);
  }
}
