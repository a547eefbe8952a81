/*
 * provide fetches the drawable, player controller and request manager from their Providers
 * eagerly, in that order, and passes them to the module's createPlaybackHelper. get forwards to
 * provide, so each call can build a new VideoManager unless the module or the Providers reuse
 * objects. A null result throws a NullPointerException with the fixed message.
 */
package com.welrerel.feature.zonevideotab;

import android.graphics.drawable.Drawable;

import com.welrerel.app.player.VideoPlayerController;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the VideoManager from a placeholder drawable, a VideoPlayerController and a
 * request manager.
 */
public final class ZoneVideoTabPlaceholderFactory implements Factory<VideoManager> {
  private final ZoneVideoTabModule module;

  /**
   * Drawables carry mutable state such as bounds and alpha. Whether this Provider returns a shared
   * or a fresh drawable therefore affects every VideoManager that receives it.
   */
  private final Provider<Drawable> placeholderDrawable;

  private final Provider<VideoPlayerController> appVideoPlayerController;

  private final Provider<com.bumptech.glide.RequestManager> requestManager;

  public ZoneVideoTabPlaceholderFactory(
      ZoneVideoTabModule module,
      Provider<Drawable> placeholderDrawable,
      Provider<VideoPlayerController> appVideoPlayerController,
      Provider<com.bumptech.glide.RequestManager> requestManager) {
    this.module = module;
    this.placeholderDrawable = placeholderDrawable;
    this.appVideoPlayerController = appVideoPlayerController;
    this.requestManager = requestManager;
  }

  @Override
  public VideoManager get() {
    return provide();
  }

  public VideoManager provide() {
      // If any of the three get calls throws, createPlaybackHelper is never reached and no
      // VideoManager is made.
      return Preconditions.checkNotNull(module.createPlaybackHelper(placeholderDrawable.get(), appVideoPlayerController.get(), requestManager.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ZoneVideoTabPlaceholderFactory create(ZoneVideoTabModule module,
      Provider<Drawable> placeholderDrawable,
      Provider<VideoPlayerController> appVideoPlayerController,
      Provider<com.bumptech.glide.RequestManager> requestManager) {
    return new ZoneVideoTabPlaceholderFactory(module, placeholderDrawable, appVideoPlayerController, requestManager);
  }
}
