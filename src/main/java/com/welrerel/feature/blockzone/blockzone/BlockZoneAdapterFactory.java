package com.welrerel.feature.blockzone.blockzone;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a BlockZoneAdapter from a com.bumptech.glide.request.RequestOptions and a com.bumptech.glide.RequestManager.
 */
public final class BlockZoneAdapterFactory implements Factory<BlockZoneAdapter> {

  private final BlockZoneModule module;

  private final Provider<com.bumptech.glide.request.RequestOptions> firstProvider;

  private final Provider<com.bumptech.glide.RequestManager> secondProvider;

  @Override
  public BlockZoneAdapter get() {
    return provide();
  }

  public BlockZoneAdapterFactory(BlockZoneModule module, Provider<com.bumptech.glide.request.RequestOptions> firstProvider,
      Provider<com.bumptech.glide.RequestManager> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  public BlockZoneAdapter provide() {
    // Both providers are resolved eagerly with get() on every call rather than wrapped in Lazy. If
    // the module returns null, NullPointerException is thrown.
    return Preconditions.checkNotNull(module.createAdapter(firstProvider.get(), secondProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BlockZoneAdapterFactory create(BlockZoneModule module, Provider<com.bumptech.glide.request.RequestOptions> firstProvider,
      Provider<com.bumptech.glide.RequestManager> secondProvider) {
    return new BlockZoneAdapterFactory(module, firstProvider, secondProvider);
  }
}
