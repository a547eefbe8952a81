package com.welrerel.feature.zonevideotab;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the list adapter from three request-option sets and a request manager.
 */
public final class ZoneVideoTabGlideFactory implements Factory<ZoneVideoTabAdapter> {
  private final ZoneVideoTabModule module;

  private final Provider<com.bumptech.glide.request.RequestOptions> requestOptions;

  private final Provider<com.bumptech.glide.request.RequestOptions> placeholderOptions;

  private final Provider<com.bumptech.glide.request.RequestOptions> errorOptions;

  private final Provider<com.bumptech.glide.RequestManager> requestManager;

  public ZoneVideoTabGlideFactory(
      ZoneVideoTabModule module,
      Provider<com.bumptech.glide.request.RequestOptions> requestOptions,
      Provider<com.bumptech.glide.request.RequestOptions> placeholderOptions,
      Provider<com.bumptech.glide.request.RequestOptions> errorOptions,
      Provider<com.bumptech.glide.RequestManager> requestManager) {
    this.module = module;
    this.requestOptions = requestOptions;
    this.placeholderOptions = placeholderOptions;
    this.errorOptions = errorOptions;
    this.requestManager = requestManager;
  }

  @Override
  public ZoneVideoTabAdapter get() {
    return provide();
  }

  public ZoneVideoTabAdapter provide() {
      // All four providers are read on every get(). The three option providers share one type, so
      // swapping their argument order would still compile but would swap their roles in the
      // adapter.
      return Preconditions.checkNotNull(module.createScrollAdapter(requestOptions.get(), placeholderOptions.get(), errorOptions.get(), requestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * This only stores the providers. Nothing is resolved until get() is called.
   */
  public static ZoneVideoTabGlideFactory create(ZoneVideoTabModule module,
      Provider<com.bumptech.glide.request.RequestOptions> requestOptions, Provider<com.bumptech.glide.request.RequestOptions> placeholderOptions, Provider<com.bumptech.glide.request.RequestOptions> errorOptions,
      Provider<com.bumptech.glide.RequestManager> requestManager) {
    return new ZoneVideoTabGlideFactory(module, requestOptions, placeholderOptions, errorOptions, requestManager);
  }
}
