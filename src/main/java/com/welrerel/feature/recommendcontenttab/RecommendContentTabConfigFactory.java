package com.welrerel.feature.recommendcontenttab;

import javax.inject.Provider;

/**
 * Five of the six providers share the type Provider<com.bumptech.glide.request.RequestOptions>, so the compiler
 * cannot catch a mix-up among them. The constructor, create() and provide() must keep the order
 * cover, thumb, avatar, icon, banner.
 */
public final class RecommendContentTabConfigFactory implements dagger.internal.Factory<RecommendContentTabAdapter> {
  private final RecommendContentTabModule module;

  private final Provider<com.bumptech.glide.request.RequestOptions> coverLoaderProvider;

  private final Provider<com.bumptech.glide.request.RequestOptions> thumbLoaderProvider;

  private final Provider<com.bumptech.glide.request.RequestOptions> avatarLoaderProvider;

  private final Provider<com.bumptech.glide.request.RequestOptions> iconLoaderProvider;

  private final Provider<com.bumptech.glide.request.RequestOptions> bannerLoaderProvider;

  private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

  @Override
  public RecommendContentTabAdapter get() {
    return provide();
  }

  public RecommendContentTabConfigFactory(RecommendContentTabModule module, Provider<com.bumptech.glide.request.RequestOptions> coverLoaderProvider, Provider<com.bumptech.glide.request.RequestOptions> thumbLoaderProvider, Provider<com.bumptech.glide.request.RequestOptions> avatarLoaderProvider, Provider<com.bumptech.glide.request.RequestOptions> iconLoaderProvider, Provider<com.bumptech.glide.request.RequestOptions> bannerLoaderProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    this.module = module;
    this.coverLoaderProvider = coverLoaderProvider;
    this.thumbLoaderProvider = thumbLoaderProvider;
    this.avatarLoaderProvider = avatarLoaderProvider;
    this.iconLoaderProvider = iconLoaderProvider;
    this.bannerLoaderProvider = bannerLoaderProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  /**
   * Every provider is resolved on each call, left to right, and provideImageOptions runs anew.
   * Nothing is kept between calls, so each get() may return a different config.
   */
  public RecommendContentTabAdapter provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideImageOptions(
            coverLoaderProvider.get(),
            thumbLoaderProvider.get(),
            avatarLoaderProvider.get(),
            iconLoaderProvider.get(),
            bannerLoaderProvider.get(),
            requestManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecommendContentTabConfigFactory create(RecommendContentTabModule module, Provider<com.bumptech.glide.request.RequestOptions> coverLoaderProvider, Provider<com.bumptech.glide.request.RequestOptions> thumbLoaderProvider, Provider<com.bumptech.glide.request.RequestOptions> avatarLoaderProvider, Provider<com.bumptech.glide.request.RequestOptions> iconLoaderProvider, Provider<com.bumptech.glide.request.RequestOptions> bannerLoaderProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    return new RecommendContentTabConfigFactory(module, coverLoaderProvider, thumbLoaderProvider, avatarLoaderProvider, iconLoaderProvider, bannerLoaderProvider, requestManagerProvider);
  }
}
