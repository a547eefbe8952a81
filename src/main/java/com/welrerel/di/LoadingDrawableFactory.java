/*
 * Supplies a Drawable from AppModule.provideRoundedPlaceholder, built from the Application fetched
 * at call time. The factory stores no Drawable, so each get() calls the module again.
 */
package com.welrerel.di;

import android.app.Application;
import android.graphics.drawable.Drawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoadingDrawableFactory implements Factory<Drawable> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public LoadingDrawableFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Drawable get() {
    return provideLoadingDrawable();
  }

  public Drawable provideLoadingDrawable() {
    // A null from the module is turned into a NullPointerException here, so injection never
    // receives a null Drawable.
    return Preconditions.checkNotNull(
        module.provideRoundedPlaceholder(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoadingDrawableFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new LoadingDrawableFactory(module, applicationProvider);
  }
}
