/*
 * Supplies BlockZoneAdapter instances through BlockZoneModule.createAdapter, fed with Glide
 * request options and a Glide RequestManager from two providers. The factory holds the module and
 * both providers from construction, and each get() goes through provide().
 */
package com.welrerel.feature.blockzone.blockzone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a BlockZoneAdapter from a com.bumptech.glide.request.RequestOptions and a com.bumptech.glide.RequestManager.
 */
public final class BlockZoneAdapterFactory implements Factory<BlockZoneAdapter> {

  private final BlockZoneModule module;

  private final Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider;

  private final Provider<com.bumptech.glide.RequestManager> glideProvider;

  @Override
  public BlockZoneAdapter get() {
    return provide();
  }

  public BlockZoneAdapterFactory(BlockZoneModule module, Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
      Provider<com.bumptech.glide.RequestManager> glideProvider) {
    this.module = module;
    this.requestOptionsProvider = requestOptionsProvider;
    this.glideProvider = glideProvider;
  }

  public BlockZoneAdapter provide() {
    // Both providers are called eagerly, request options first, whenever an adapter is built;
    // their own scoping decides whether adapters share these objects. A null adapter from the
    // module throws NullPointerException.
    return Preconditions.checkNotNull(module.createAdapter(requestOptionsProvider.get(), glideProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BlockZoneAdapterFactory create(BlockZoneModule module, Provider<com.bumptech.glide.request.RequestOptions> requestOptionsProvider,
      Provider<com.bumptech.glide.RequestManager> glideProvider) {
    return new BlockZoneAdapterFactory(module, requestOptionsProvider, glideProvider);
  }
}
