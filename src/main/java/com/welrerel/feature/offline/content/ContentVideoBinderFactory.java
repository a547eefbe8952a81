/*
 * Supplies the offline content VideoBinder from the module's provideVideoBinder. Unlike the audio
 * helper factory, it resolves all three inputs immediately rather than lazily, so building a
 * binder also builds its inputs.
 */
package com.welrerel.feature.offline.content;

import android.graphics.drawable.Drawable;

import com.welrerel.app.player.VideoPlayerController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the VideoBinder, built from a placeholder drawable, the player
 * controller and whatever glideManagerProvider yields.
 */
public final class ContentVideoBinderFactory implements Factory<VideoBinder> {
  private final OfflineContentModule module;

  private final Provider<Drawable> placeholderProvider;

  private final Provider<VideoPlayerController> videoPlayerControllerProvider;

  /**
   * Yields a Glide RequestManager, the type ContentGlideManagerFactory supplies.
   */
  private final Provider<com.bumptech.glide.RequestManager> glideManagerProvider;

  @Override
  public VideoBinder get() {
    return provide();
  }

  public ContentVideoBinderFactory(OfflineContentModule module,
      Provider<Drawable> placeholderProvider,
      Provider<VideoPlayerController> videoPlayerControllerProvider,
      Provider<com.bumptech.glide.RequestManager> glideManagerProvider) {
    this.module = module;
    this.placeholderProvider = placeholderProvider;
    this.videoPlayerControllerProvider = videoPlayerControllerProvider;
    this.glideManagerProvider = glideManagerProvider;
  }

  public VideoBinder provide() {
    // Arguments are evaluated left to right: placeholder, then controller, then Glide manager. An
    // exception in any get() stops the call before the module runs, and a null binder throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideVideoBinder(placeholderProvider.get(), videoPlayerControllerProvider.get(), glideManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContentVideoBinderFactory create(OfflineContentModule module,
      Provider<Drawable> placeholderProvider,
      Provider<VideoPlayerController> videoPlayerControllerProvider,
      Provider<com.bumptech.glide.RequestManager> glideManagerProvider) {
    return new ContentVideoBinderFactory(module, placeholderProvider, videoPlayerControllerProvider, glideManagerProvider);
  }
}
