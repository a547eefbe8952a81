/*
 * Supplies an ActivityManager by taking the Application from its provider and handing it to
 * AppModule.provideActivityManager. Nothing is cached here, so every get() calls the module again.
 */
package com.welrerel.di;

import android.app.ActivityManager;
import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityManagerFactory implements Factory<ActivityManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ActivityManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ActivityManager get() {
    // A null from the module becomes a NullPointerException carrying this message, so callers of
    // get() never receive null.
    return Preconditions.checkNotNull(module.provideActivityManager(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ActivityManagerFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new ActivityManagerFactory(module, applicationProvider);
  }
}
