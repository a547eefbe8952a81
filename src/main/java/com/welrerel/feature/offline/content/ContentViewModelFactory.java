package com.welrerel.feature.offline.content;

import android.graphics.drawable.Drawable;

import javax.inject.Provider;

import a.a.c_2;
import a.a.d;

/**
 * Supplies the OfflineContentAdapter. No result is cached, so every get() builds through the
 * module again.
 */
public final class ContentViewModelFactory implements c_2<OfflineContentAdapter> {
  private final OfflineContentModule module;

  private final Provider<com.bumptech.glide.f.e> coverOptions;

  private final Provider<com.bumptech.glide.f.e> publisherOptions;

  private final Provider<com.bumptech.glide.f.e> avatarOptions;

  private final Provider<com.bumptech.glide.f.e> videoOptions;

  private final Provider<Drawable> placeholderImage;

  private final Provider<Drawable> errorImage;

  private final Provider<com.bumptech.glide.k> glideManager;

  @Override
  public OfflineContentAdapter get() {
    return provide();
  }

  /**
   * Four options providers share one type, as do the two Drawable ones. Swapping them still
   * compiles but hands the module the wrong values, so keep this order.
   */
  public ContentViewModelFactory(OfflineContentModule module,
      Provider<com.bumptech.glide.f.e> coverOptions,
      Provider<com.bumptech.glide.f.e> publisherOptions,
      Provider<com.bumptech.glide.f.e> avatarOptions,
      Provider<com.bumptech.glide.f.e> videoOptions1, Provider<Drawable> placeholderImage,
      Provider<Drawable> errorImage, Provider<com.bumptech.glide.k> glideManager) {
    this.module = module;
    this.coverOptions = coverOptions;
    this.publisherOptions = publisherOptions;
    this.avatarOptions = avatarOptions;
    this.videoOptions = videoOptions1;
    this.placeholderImage = placeholderImage;
    this.errorImage = errorImage;
    this.glideManager = glideManager;
  }

  public OfflineContentAdapter provide() {
    // All seven providers are queried left to right on every call before the module runs. One that
    // throws stops the rest.
    return d.a(module.provideItemHolderFactory(coverOptions.get(), publisherOptions.get(), avatarOptions.get(), videoOptions.get(), placeholderImage.get(), errorImage.get(), glideManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentViewModelFactory create(OfflineContentModule module,
      Provider<com.bumptech.glide.f.e> coverOptions,
      Provider<com.bumptech.glide.f.e> publisherOptions,
      Provider<com.bumptech.glide.f.e> avatarOptions,
      Provider<com.bumptech.glide.f.e> videoOptions1, Provider<Drawable> placeholderImage,
      Provider<Drawable> errorImage, Provider<com.bumptech.glide.k> glideManager) {
    return new ContentViewModelFactory(module, coverOptions, publisherOptions, avatarOptions, videoOptions1, placeholderImage, errorImage, glideManager);
  }
}
