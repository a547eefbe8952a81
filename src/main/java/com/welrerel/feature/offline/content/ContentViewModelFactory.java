/*
 * Builds the OfflineContentAdapter from the module's provideItemHolderFactory, fetching seven
 * inputs eagerly on each call: four Glide RequestOptions for covers, publishers, avatars and
 * videos, a placeholder drawable, an error drawable and a Glide RequestManager. The factory stores
 * only the module and these providers, caches nothing, and asks the module again on every get().
 */
package com.welrerel.feature.offline.content;

import android.graphics.drawable.Drawable;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentViewModelFactory implements Factory<OfflineContentAdapter> {
  private final OfflineContentModule module;

  /**
   * The four RequestOptions providers share one type, so the compiler cannot catch a swap; only
   * their position in the constructor and in provide() ties each to its role.
   */
  private final Provider<com.bumptech.glide.request.RequestOptions> coverOptions;

  private final Provider<com.bumptech.glide.request.RequestOptions> publisherOptions;

  private final Provider<com.bumptech.glide.request.RequestOptions> avatarOptions;

  private final Provider<com.bumptech.glide.request.RequestOptions> videoOptions;

  /**
   * The placeholder and error drawables are likewise both Provider<Drawable> and depend on order
   * alone.
   */
  private final Provider<Drawable> placeholderImage;

  private final Provider<Drawable> errorImage;

  private final Provider<com.bumptech.glide.RequestManager> glideManager;

  @Override
  public OfflineContentAdapter get() {
    return provide();
  }

  public ContentViewModelFactory(OfflineContentModule module,
      Provider<com.bumptech.glide.request.RequestOptions> coverOptions,
      Provider<com.bumptech.glide.request.RequestOptions> publisherOptions,
      Provider<com.bumptech.glide.request.RequestOptions> avatarOptions,
      Provider<com.bumptech.glide.request.RequestOptions> videoOptions, Provider<Drawable> placeholderImage,
      Provider<Drawable> errorImage, Provider<com.bumptech.glide.RequestManager> glideManager) {
    this.module = module;
    this.coverOptions = coverOptions;
    this.publisherOptions = publisherOptions;
    this.avatarOptions = avatarOptions;
    this.videoOptions = videoOptions;
    this.placeholderImage = placeholderImage;
    this.errorImage = errorImage;
    this.glideManager = glideManager;
  }

  public OfflineContentAdapter provide() {
    // Arguments resolve left to right, cover options first and Glide manager last; a null adapter
    // throws NullPointerException.
    return Preconditions.checkNotNull(module.provideItemHolderFactory(coverOptions.get(), publisherOptions.get(), avatarOptions.get(), videoOptions.get(), placeholderImage.get(), errorImage.get(), glideManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentViewModelFactory create(OfflineContentModule module,
      Provider<com.bumptech.glide.request.RequestOptions> coverOptions,
      Provider<com.bumptech.glide.request.RequestOptions> publisherOptions,
      Provider<com.bumptech.glide.request.RequestOptions> avatarOptions,
      Provider<com.bumptech.glide.request.RequestOptions> videoOptions, Provider<Drawable> placeholderImage,
      Provider<Drawable> errorImage, Provider<com.bumptech.glide.RequestManager> glideManager) {
    return new ContentViewModelFactory(module, coverOptions, publisherOptions, avatarOptions, videoOptions, placeholderImage, errorImage, glideManager);
  }
}
