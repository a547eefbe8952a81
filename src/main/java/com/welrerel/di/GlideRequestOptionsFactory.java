/*
 * Produces RequestOptions by feeding AppModule.provideRoundedRequestOptions the Application and a
 * Drawable, each resolved from its provider during provideGlideRequestOptions. The Drawable comes
 * through a plain Provider<Drawable>, so which Drawable arrives is set by the binding passed in at
 * creation.
 */
package com.welrerel.di;

import android.app.Application;
import android.graphics.drawable.Drawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies com.bumptech.glide.request.RequestOptions from AppModule, built from the Application and a Drawable.
 * Nothing is kept here, so each get() builds through the module again.
 */
public final class GlideRequestOptionsFactory implements Factory<com.bumptech.glide.request.RequestOptions> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Resolved on every call. If this provider builds a new Drawable each time, each RequestOptions
   * gets its own.
   */
  private final Provider<Drawable> drawableProvider;

  public GlideRequestOptionsFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<Drawable> drawableProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.drawableProvider = drawableProvider;
  }

  @Override
  public com.bumptech.glide.request.RequestOptions get() {
    return provideGlideRequestOptions();
  }

  public com.bumptech.glide.request.RequestOptions provideGlideRequestOptions() {
    // The Application is fetched before the Drawable, left to right. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRoundedRequestOptions(applicationProvider.get(),drawableProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GlideRequestOptionsFactory create(AppModule module,
      Provider<Application> applicationProvider, Provider<Drawable> drawableProvider) {
    return new GlideRequestOptionsFactory(module, applicationProvider, drawableProvider);
  }
}
