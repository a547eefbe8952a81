/*
 * Builds the ZoneVideoTabAdapter by handing the module's createScrollAdapter three Glide
 * RequestOptions and one RequestManager, all fetched eagerly from their Providers in each provide
 * call. get forwards to provide, so every call builds an adapter unless the module or a provider
 * reuses instances. A null result throws a NullPointerException with the fixed message.
 */
package com.welrerel.feature.zonevideotab;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ZoneVideoTabGlideFactory implements Factory<ZoneVideoTabAdapter> {
  private final ZoneVideoTabModule module;

  /**
   * The three RequestOptions Providers share one type, so only their position tells them apart:
   * cover first, then round banner, then video.
   */
  private final Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptions;

  private final Provider<com.bumptech.glide.request.RequestOptions> roundBannerRequestOptions;

  private final Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptions;

  private final Provider<com.bumptech.glide.RequestManager> requestManager;

  public ZoneVideoTabGlideFactory(
      ZoneVideoTabModule module,
      Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptions,
      Provider<com.bumptech.glide.request.RequestOptions> roundBannerRequestOptions,
      Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptions,
      Provider<com.bumptech.glide.RequestManager> requestManager) {
    this.module = module;
    this.coverRequestOptions = coverRequestOptions;
    this.roundBannerRequestOptions = roundBannerRequestOptions;
    this.videoRequestOptions = videoRequestOptions;
    this.requestManager = requestManager;
  }

  @Override
  public ZoneVideoTabAdapter get() {
    return provide();
  }

  public ZoneVideoTabAdapter provide() {
      // The three options have the same type, so swapping them here would still compile but would
      // send the wrong options to the adapter. The order must stay cover, round banner, video.
      return Preconditions.checkNotNull(module.createScrollAdapter(coverRequestOptions.get(), roundBannerRequestOptions.get(), videoRequestOptions.get(), requestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneVideoTabGlideFactory create(ZoneVideoTabModule module,
      Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptions, Provider<com.bumptech.glide.request.RequestOptions> roundBannerRequestOptions, Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptions,
      Provider<com.bumptech.glide.RequestManager> requestManager) {
    // Arguments go to the constructor in the same order as create's parameters, which keeps the
    // three same-typed option Providers in their slots.
    return new ZoneVideoTabGlideFactory(module, coverRequestOptions, roundBannerRequestOptions, videoRequestOptions, requestManager);
  }
}
