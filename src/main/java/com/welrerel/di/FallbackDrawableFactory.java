/*
 * Supplies a Drawable from AppModule.provideNoImageDrawable, given the Application its provider
 * returns when get() runs. No result is kept, so every get() repeats both the provider call and
 * the module call.
 */
package com.welrerel.di;

import android.app.Application;
import android.graphics.drawable.Drawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FallbackDrawableFactory implements Factory<Drawable> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Stores the module and provider only; the Application is not fetched until get().
   */
  public FallbackDrawableFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Drawable get() {
    return provideFallbackDrawable();
  }

  public Drawable provideFallbackDrawable() {
    return Preconditions.checkNotNull(
        module.provideNoImageDrawable(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FallbackDrawableFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new FallbackDrawableFactory(module, applicationProvider);
  }
}
