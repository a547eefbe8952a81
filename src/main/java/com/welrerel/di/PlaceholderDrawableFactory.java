/*
 * Supplies a Drawable from AppModule.provideDefaultAvatar, given the Application returned by its
 * provider at call time. No Drawable is kept, so each get() fetches the Application and calls the
 * module again.
 */
package com.welrerel.di;

import android.app.Application;
import android.graphics.drawable.Drawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlaceholderDrawableFactory implements Factory<Drawable> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public PlaceholderDrawableFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Drawable get() {
    return providePlaceholderDrawable();
  }

  public Drawable providePlaceholderDrawable() {
    // A null Drawable from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideDefaultAvatar(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PlaceholderDrawableFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new PlaceholderDrawableFactory(module, applicationProvider);
  }
}
