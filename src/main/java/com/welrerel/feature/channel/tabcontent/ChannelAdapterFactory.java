/*
 * Produces a VideoController by calling ChannelTabContentModule.provideVideoPlayer with a
 * Drawable, a VideoPlayerController and a Glide RequestManager. Unlike the presenter factories, it
 * resolves all three Providers eagerly on every provide(), so any cost or failure in them happens
 * at that point rather than later. No result is cached.
 */
package com.welrerel.feature.channel.tabcontent;

import android.graphics.drawable.Drawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.welrerel.app.player.VideoPlayerController;
import com.welrerel.feature.channel.player.VideoController;

import javax.inject.Provider;

public final class ChannelAdapterFactory implements Factory<VideoController> {
  private final ChannelTabContentModule module;

  private final Provider<Drawable> drawableProvider;

  private final Provider<VideoPlayerController> videoPlayerControllerProvider;

  private final Provider<com.bumptech.glide.RequestManager> glideProvider;

  @Override
  public VideoController get() {
    return provide();
  }

  public VideoController provide() {
    // Java evaluates these arguments left to right: drawableProvider is queried first, then
    // videoPlayerControllerProvider, then glideProvider. An exception in one stops the later ones
    // from running, and the module is never called.
    return Preconditions.checkNotNull(
        module.provideVideoPlayer(
            drawableProvider.get(),
            videoPlayerControllerProvider.get(),
            glideProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ChannelAdapterFactory create(ChannelTabContentModule module,
      Provider<Drawable> drawableProvider,
      Provider<VideoPlayerController> videoPlayerControllerProvider,
      Provider<com.bumptech.glide.RequestManager> glideProvider) {
    return new ChannelAdapterFactory(module, drawableProvider, videoPlayerControllerProvider, glideProvider);
  }

  public ChannelAdapterFactory(ChannelTabContentModule module, Provider<Drawable> drawableProvider,
                               Provider<VideoPlayerController> videoPlayerControllerProvider,
                               Provider<com.bumptech.glide.RequestManager> glideProvider) {
    this.module = module;
    this.drawableProvider = drawableProvider;
    this.videoPlayerControllerProvider = videoPlayerControllerProvider;
    this.glideProvider = glideProvider;
  }
}
