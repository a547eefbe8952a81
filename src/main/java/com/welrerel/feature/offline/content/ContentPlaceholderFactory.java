package com.welrerel.feature.offline.content;

import android.graphics.drawable.Drawable;

import com.welrerel.app.player.VideoPlayerController;

import javax.inject.Provider;

import a.a.c_2;
import a.a.d;

/**
 * Despite its name, this supplies the VideoBinder, built from a placeholder drawable, the player
 * controller and whatever glideManagerProvider yields.
 */
public final class ContentPlaceholderFactory implements c_2<VideoBinder> {
  private final OfflineContentModule module;

  private final Provider<Drawable> placeholderProvider;

  private final Provider<VideoPlayerController> videoPlayerControllerProvider;

  private final Provider<com.bumptech.glide.k> glideManagerProvider;

  @Override
  public VideoBinder get() {
    return provide();
  }

  public ContentPlaceholderFactory(OfflineContentModule module,
      Provider<Drawable> placeholderProvider,
      Provider<VideoPlayerController> videoPlayerControllerProvider,
      Provider<com.bumptech.glide.k> glideManagerProvider) {
    this.module = module;
    this.placeholderProvider = placeholderProvider;
    this.videoPlayerControllerProvider = videoPlayerControllerProvider;
    this.glideManagerProvider = glideManagerProvider;
  }

  public VideoBinder provide() {
    // The three providers are read left to right on every call, and the binder gets fresh get()
    // results each time, so any sharing comes from those providers.
    return d.a(module.provideVideoBinder(placeholderProvider.get(), videoPlayerControllerProvider.get(), glideManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentPlaceholderFactory create(OfflineContentModule module,
      Provider<Drawable> placeholderProvider,
      Provider<VideoPlayerController> videoPlayerControllerProvider,
      Provider<com.bumptech.glide.k> glideManagerProvider) {
    return new ContentPlaceholderFactory(module, placeholderProvider, videoPlayerControllerProvider, glideManagerProvider);
  }
}
