/*
 * Supplies an EventLogger by passing the current Application from its provider to
 * AppModule.provideAppSettings. get() repeats that call each time and holds no result.
 */
package com.welrerel.di;

import android.app.Application;

import com.welrerel.app.EventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppProviderFactory implements Factory<EventLogger> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public AppProviderFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public EventLogger get() {
    return provideApp();
  }

  public EventLogger provideApp() {
    // A null EventLogger from the module becomes a NullPointerException carrying the message
    // below, so it never reaches the caller.
    return Preconditions.checkNotNull(
        module.provideAppSettings(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppProviderFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new AppProviderFactory(module, applicationProvider);
  }
}
