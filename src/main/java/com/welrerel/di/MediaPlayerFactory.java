/*
 * Supplies a PreloadManager from AppModule.providePreloadManager, using the same two inputs as the
 * video player binding: the Application and a PlayerConfig, resolved at call time. The factory
 * keeps no PreloadManager, so every get() asks the module again.
 */
package com.welrerel.di;

import android.app.Application;

import com.quadeno.zalo.zmediaplayer.PreloadManager;
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MediaPlayerFactory implements Factory<PreloadManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<PlayerConfig> playerConfigProvider;



  /**
   * Only stores the module and providers; no provider is called during construction.
   */
  public MediaPlayerFactory(AppModule module,
                            Provider<Application> applicationProvider,
                            Provider<PlayerConfig> playerConfigProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.playerConfigProvider = playerConfigProvider;
  }

  @Override
  public PreloadManager get() {
    return provideMediaPlayer();
  }

  public PreloadManager provideMediaPlayer() {
    // The Application is fetched before the PlayerConfig. A null PreloadManager throws
    // NullPointerException with this message.
    return   Preconditions.checkNotNull(
        module.providePreloadManager(applicationProvider.get(),playerConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static MediaPlayerFactory create(AppModule module,
                                                 Provider<Application> applicationProvider,
                                                 Provider<PlayerConfig> playerConfigProvider) {
    return new MediaPlayerFactory(module, applicationProvider, playerConfigProvider);
  }
}
