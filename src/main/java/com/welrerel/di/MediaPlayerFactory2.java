/*
 * Supplies an AudioFocusController from AppModule.provideBufferConfig(), a no-argument module
 * method; its type matches the audio-focus input that MediaPlayerManagerFactory expects.
 */
package com.welrerel.di;

import com.quadeno.zalo.zmediaplayer.player.AudioFocusController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MediaPlayerFactory2 implements Factory<AudioFocusController> {
    private final AppModule module;

    public MediaPlayerFactory2(AppModule module) {
        this.module = module;
    }

    /**
     * Each call re-runs the module method; a null controller throws NullPointerException.
     */
    @Override
    public AudioFocusController get() {
        return Preconditions.checkNotNull(module.provideBufferConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static MediaPlayerFactory2 create(AppModule module) {
        return new MediaPlayerFactory2(module);
    }
}
