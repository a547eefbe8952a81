/*
 * Produces RequestOptions by calling AppModule.provideBannerRoundedRequestOptions with the
 * Application fetched from its provider on each call. Unlike the RequestOptions bindings that take
 * a Drawable, this one needs only the Application.
 */
package com.welrerel.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies com.bumptech.glide.request.RequestOptions through provideBannerRoundedRequestOptions, built from the
 * Application. Nothing is cached here.
 */
public final class ImageOptionsFactory implements Factory<com.bumptech.glide.request.RequestOptions> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public ImageOptionsFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public com.bumptech.glide.request.RequestOptions get() {
    return provideImageOptions();
  }

  public com.bumptech.glide.request.RequestOptions provideImageOptions() {
    // Every get() fetches the Application again and reaches the module again. A null result throws
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideBannerRoundedRequestOptions(applicationProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ImageOptionsFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new ImageOptionsFactory(module, applicationProvider);
  }
}
