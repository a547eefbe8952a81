/*
 * Supplies a VideoPlayerController from AppModule.provideVideoPlayer, passing the Application and
 * a PlayerConfig, both taken from their providers when get() runs. Nothing is cached here, so each
 * get() resolves both inputs and calls the module again.
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.app.player.VideoPlayerController;
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MediaPlaybackFactory implements Factory<VideoPlayerController> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<PlayerConfig> playerConfigProvider;

  public MediaPlaybackFactory(AppModule module, Provider<Application> applicationProvider, Provider<PlayerConfig> playerConfigProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.playerConfigProvider = playerConfigProvider;
  }

  @Override
  public VideoPlayerController get() {
    return provideMediaPlayback();
  }

  public VideoPlayerController provideMediaPlayback() {
    // Arguments resolve left to right, Application then PlayerConfig. If either provider throws,
    // the module is not reached, and a null controller throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideVideoPlayer(applicationProvider.get(), playerConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MediaPlaybackFactory create(AppModule module,
                                          Provider<Application> applicationProvider,
                                          Provider<PlayerConfig> playerConfigProvider) {
    return new MediaPlaybackFactory(module, applicationProvider, playerConfigProvider);
  }
}
