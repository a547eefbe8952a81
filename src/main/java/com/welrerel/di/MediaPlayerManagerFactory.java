/*
 * Assembles a PlayerConfig by resolving an Application, an AudioFocusController and CacheSettings
 * from their providers and passing all three to AppModule.provideMediaPlayerConfig. The last two
 * are the types MediaPlayerFactory2 and MediaPlayerDataFactory produce. Construction only stores
 * references, so every input is resolved inside get().
 */
package com.welrerel.di;

import android.app.Application;

import com.quadeno.zalo.zmediaplayer.player.AudioFocusController;
import com.quadeno.zalo.zmediaplayer.player.CacheSettings;
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MediaPlayerManagerFactory implements Factory<PlayerConfig> {
    private final AppModule module;
    private final Provider<Application> applicationProvider;
    private final Provider<AudioFocusController> audioFocusControllerProvider;
    private final Provider<CacheSettings> cacheSettingsProvider;

    /**
     * The three providers have distinct generic types, so passing them in the wrong order fails to
     * compile rather than mixing up inputs.
     */
    public MediaPlayerManagerFactory(AppModule module, Provider<Application> applicationProvider,
                                     Provider<AudioFocusController> audioFocusControllerProvider,
                                     Provider<CacheSettings> cacheSettingsProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.audioFocusControllerProvider = audioFocusControllerProvider;
        this.cacheSettingsProvider = cacheSettingsProvider;
    }

    /**
     * On every call the providers are queried left to right: the application, then audio focus,
     * then cache settings. Whether values are shared across calls depends on the providers passed
     * in, and a null PlayerConfig throws NullPointerException.
     */
    @Override
    public PlayerConfig get() {
        return Preconditions.checkNotNull(module.provideMediaPlayerConfig(applicationProvider.get(),
                audioFocusControllerProvider.get(),
                cacheSettingsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MediaPlayerManagerFactory create(AppModule module, Provider<Application> applicationProvider,
                                                   Provider<AudioFocusController> audioFocusControllerProvider,
                                                   Provider<CacheSettings> cacheSettingsProvider) {
        return new MediaPlayerManagerFactory(module, applicationProvider, audioFocusControllerProvider, cacheSettingsProvider);
    }
}
