package com.welrerel.feature.recommendcontenttab;

import javax.inject.Provider;

/**
 * Five of the six providers share the type Provider<com.bumptech.glide.f.e>, so the compiler
 * cannot catch a mix-up among them. The constructor, create() and provide() must keep the order
 * cover, thumb, avatar, icon, banner.
 */
public final class RecommendContentTabConfigFactory implements a.a.c_2<RecommendContentTabConfig> {
  private final RecommendContentTabModule module;

  private final Provider<com.bumptech.glide.f.e> coverLoaderProvider;

  private final Provider<com.bumptech.glide.f.e> thumbLoaderProvider;

  private final Provider<com.bumptech.glide.f.e> avatarLoaderProvider;

  private final Provider<com.bumptech.glide.f.e> iconLoaderProvider;

  private final Provider<com.bumptech.glide.f.e> bannerLoaderProvider;

  private final Provider<com.bumptech.glide.k> requestManagerProvider;

  @Override
  public RecommendContentTabConfig get() {
    return provide();
  }

  public RecommendContentTabConfigFactory(RecommendContentTabModule module, Provider<com.bumptech.glide.f.e> coverLoaderProvider, Provider<com.bumptech.glide.f.e> thumbLoaderProvider, Provider<com.bumptech.glide.f.e> avatarLoaderProvider, Provider<com.bumptech.glide.f.e> iconLoaderProvider, Provider<com.bumptech.glide.f.e> bannerLoaderProvider, Provider<com.bumptech.glide.k> requestManagerProvider) {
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
  public RecommendContentTabConfig provide() {
    return a.a.d.a(
        module.provideImageOptions(
            coverLoaderProvider.get(),
            thumbLoaderProvider.get(),
            avatarLoaderProvider.get(),
            iconLoaderProvider.get(),
            bannerLoaderProvider.get(),
            requestManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RecommendContentTabConfigFactory create(RecommendContentTabModule module, Provider<com.bumptech.glide.f.e> coverLoaderProvider, Provider<com.bumptech.glide.f.e> thumbLoaderProvider, Provider<com.bumptech.glide.f.e> avatarLoaderProvider, Provider<com.bumptech.glide.f.e> iconLoaderProvider, Provider<com.bumptech.glide.f.e> bannerLoaderProvider, Provider<com.bumptech.glide.k> requestManagerProvider) {
    return new RecommendContentTabConfigFactory(module, coverLoaderProvider, thumbLoaderProvider, avatarLoaderProvider, iconLoaderProvider, bannerLoaderProvider, requestManagerProvider);
  }
}
