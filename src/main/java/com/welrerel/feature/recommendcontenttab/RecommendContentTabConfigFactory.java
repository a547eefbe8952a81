/*
 * Supplies the tab's RecommendContentTabAdapter by passing five Glide RequestOptions and one
 * RequestManager to RecommendContentTabModule.provideImageOptions, resolving all six afresh on
 * every get(). The options are matched purely by position. The constructor, create() and provide()
 * each list them as avatar, cover, publisher, roundBanner, video, then the request manager. A
 * swapped pair still compiles and hands one image kind the options meant for another.
 */
package com.welrerel.feature.recommendcontenttab;

import javax.inject.Provider;

/**
 * Five of the six providers share the type Provider<com.bumptech.glide.request.RequestOptions>, so the compiler
 * cannot catch a mix-up among them. The constructor, create() and provide() must keep the order
 * cover, thumb, avatar, icon, banner.
 */
public final class RecommendContentTabConfigFactory implements dagger.internal.Factory<RecommendContentTabAdapter> {
  private final RecommendContentTabModule module;

  /**
   * First of the option providers in every signature in this class. Whatever a caller passes first
   * to create() becomes the avatar options, whatever it is called at the call site.
   */
  private final Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider;

  private final Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider;

  private final Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider;

  private final Provider<com.bumptech.glide.request.RequestOptions> roundBannerRequestOptionsProvider;

  private final Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptionsProvider;

  /**
   * The only provider with its own type, and always the last argument, so it is the one the
   * compiler can check.
   */
  private final Provider<com.bumptech.glide.RequestManager> requestManagerProvider;

  @Override
  public RecommendContentTabAdapter get() {
    return provide();
  }

  public RecommendContentTabConfigFactory(RecommendContentTabModule module, Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> roundBannerRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptionsProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    this.module = module;
    this.avatarRequestOptionsProvider = avatarRequestOptionsProvider;
    this.coverRequestOptionsProvider = coverRequestOptionsProvider;
    this.publisherRequestOptionsProvider = publisherRequestOptionsProvider;
    this.roundBannerRequestOptionsProvider = roundBannerRequestOptionsProvider;
    this.videoRequestOptionsProvider = videoRequestOptionsProvider;
    this.requestManagerProvider = requestManagerProvider;
  }

  /**
   * Resolves the providers in field order, avatar first; if one get() throws, the rest are skipped
   * and the module is not called. Example: create(m, cover, avatar, ...) makes provideImageOptions
   * receive the cover options as its first argument.
   */
  public RecommendContentTabAdapter provide() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideImageOptions(
            avatarRequestOptionsProvider.get(),
            coverRequestOptionsProvider.get(),
            publisherRequestOptionsProvider.get(),
            roundBannerRequestOptionsProvider.get(),
            videoRequestOptionsProvider.get(),
            requestManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Passes its arguments to the constructor unchanged in position, so the two parameter lists must
   * be edited together.
   */
  public static RecommendContentTabConfigFactory create(RecommendContentTabModule module, Provider<com.bumptech.glide.request.RequestOptions> avatarRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> coverRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> publisherRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> roundBannerRequestOptionsProvider, Provider<com.bumptech.glide.request.RequestOptions> videoRequestOptionsProvider, Provider<com.bumptech.glide.RequestManager> requestManagerProvider) {
    return new RecommendContentTabConfigFactory(module, avatarRequestOptionsProvider, coverRequestOptionsProvider, publisherRequestOptionsProvider, roundBannerRequestOptionsProvider, videoRequestOptionsProvider, requestManagerProvider);
  }
}
