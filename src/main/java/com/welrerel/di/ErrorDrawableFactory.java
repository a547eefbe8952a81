/*
 * Supplies a Drawable from AppModule.provideImagePlaceholder, built from the Application fetched
 * from its provider at call time. Nothing is stored, so each get() fetches the Application and
 * calls the module again.
 */
package com.welrerel.di;

import android.app.Application;
import android.graphics.drawable.Drawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ErrorDrawableFactory implements Factory<Drawable> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ErrorDrawableFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Drawable get() {
    return provideErrorDrawable();
  }

  public Drawable provideErrorDrawable() {
    // The Application is resolved before the module runs. A null Drawable throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideImagePlaceholder(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ErrorDrawableFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new ErrorDrawableFactory(module, applicationProvider);
  }
}
