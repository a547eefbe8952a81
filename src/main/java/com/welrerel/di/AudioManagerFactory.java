/*
 * Yields an AudioManager by handing the Application from its provider to
 * AppModule.provideAudioManager on each get().
 */
package com.welrerel.di;

import android.app.Application;
import android.media.AudioManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AudioManagerFactory implements Factory<AudioManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public AudioManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AudioManager get() {
    // The Application is resolved before the module call and nothing is deferred; a null
    // AudioManager becomes a NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideAudioManager(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AudioManagerFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new AudioManagerFactory(module, applicationProvider);
  }
}
